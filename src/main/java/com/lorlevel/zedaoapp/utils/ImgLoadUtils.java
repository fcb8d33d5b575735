/*
 * Glide loading helpers, each pairing a kind of picture with a scale mode, a placeholder and error
 * drawable, or a circle or rounded-corner transform. Most of them cast context to Activity and do
 * nothing once it is destroyed, so they need an Activity context. loadCover, loadHomeRec and
 * loadArticleCover skip that check and accept any Context. loadfind also tracks the last request
 * per view in FIND_REQUESTS, so a reused view drops its old load.
 */
package com.lorlevel.zedaoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.base.lib.utils.DimenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.glide.lib.GlideCircleTransform;
import com.glide.lib.GlideRoundTransform;
import com.lorlevel.zedaoapp.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ImgLoadUtils {

    /**
     * Keyed weakly by view and holding each request weakly, so neither a discarded view nor a
     * finished request is kept alive; only loadfind reads and writes it.
     */
    private static final Map<ImageView, WeakReference<Request>> FIND_REQUESTS = new WeakHashMap<>();

    public static void loadImg(Context context, String url, ImageView img){
        // Loading into a destroyed Activity is skipped; the cast throws if context is not an
        // Activity, as in the other checked helpers.
        if(((Activity) context).isDestroyed()){

        } else {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .into(img);
        }
    }

    public static void loadSortBanImg(Context context, String url, ImageView img){
        if (((Activity) context).isDestroyed()) {

        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_sort_ban_default) //占位图
                    .error(R.drawable.ic_sort_ban_default) //错误时
                    .into(img);
        }
    }

    public static void loadAssessImg(Context context, String url, ImageView img){
        if(((Activity) context).isDestroyed()){

        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .centerCrop()
                    .into(img);
        }
    }

    public static void loadRes(Context context, int resId, ImageView imageView){
        if (((Activity) context).isDestroyed()) {

        }else {
            Glide.with(context)
                    .load(resId)
                    .fitCenter()
                    .into(imageView);
        }
    }

    public static void loadHeader(Context context, String url, ImageView img){
        if (((Activity) context).isDestroyed()) {

        } else {
            // skipMemoryCache makes each call decode the avatar again instead of reusing a decoded
            // copy from memory, and GlideCircleTransform crops it round; the default header shows
            // while loading and on failure.
            Glide.with(context)
                    .load(url)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_user_header_default)
                    .error(R.drawable.ic_user_header_default)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                    .into(img);
        }
    }

    public static void loadRoundCorner(Context context, String url, ImageView img){
        if (((Activity) context).isDestroyed()) {

        } else {
            // Bypasses the memory cache as loadHeader does, and rounds the corners with
            // GlideRoundTransform given 6.
            Glide.with(context)
                    .load(url)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_user_header_bg)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 6)})
                    .into(img);
        }
    }

    public static void loadfind(Context context, String url, ImageView img) {
        if (((Activity) context).isDestroyed()) {

        } else {
            //暂存tag，加载前清空，加载后恢复
            int type = (int) img.getTag();
            // Glide's view target keeps its own request in the view tag, so the caller's int is
            // taken out while Glide starts the load and put back afterwards. Putting it back
            // replaces Glide's entry, so Glide cannot find this view's earlier request through the
            // tag; FIND_REQUESTS keeps that request instead.
            img.setTag(null);
            WeakReference<Request> ref = FIND_REQUESTS.get(img);
            Request previous = ref != null ? ref.get() : null;
            // Clearing the previous request stops an older, slower load from finishing later and
            // overwriting the new picture in a reused view.
            if (previous != null) {
                previous.clear();
            }
            Target<?> target = Glide.with(context)
                    .load(url)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(context, DimenUtils.dp2px(3))})
                    .into(img);
            // Remembered for the next loadfind call on this same view.
            FIND_REQUESTS.put(img, new WeakReference<>(target.getRequest()));
            img.setTag(type);
        }
    }

    public static void loadIcon(Context context, String url, ImageView img) {
        if (((Activity) context).isDestroyed()) {

        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_user_header_default)
                    .error(R.drawable.ic_user_header_default)
                    .fitCenter()
                    .into(img);
        }
    }

    public static void loadIcon2(Context context, String url, ImageView img) {
        if (((Activity) context).isDestroyed()) {

        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(img);
        }
    }

    public static void loadCover(Context context, String url, ImageView img) {
        // There is no destroyed-activity check here, so context need not be an Activity.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .into(img);
    }

    public static void loadHomeRec(Context context, String url, ImageView img) {
        Glide.with(context)
                .load(url)
                .error(R.drawable.ic_home_recomand_item_default)
                .placeholder(R.drawable.ic_home_recomand_item_default)
                .into(img);
    }

    public static void loadArticleCover(Context context, String url, ImageView img) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_article_default)
                .error(R.drawable.ic_article_default)
                .fitCenter()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 6)})
                .into(img);
    }

    public static void loadGoodsCover(Context context, String url, ImageView img) {

        if (((Activity) context).isDestroyed()) {

        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_goods_cover_default)
                    .error(R.drawable.ic_goods_cover_default)
                    .fitCenter()
                    .into(img);
        }
    }
}
