/*
 * Shows one image, given as the img extra, in a zoomable PhotoView with a back button, plus a
 * download button when the index extra is non-zero. Downloading fetches the image as a bitmap
 * through Glide and writes it on a new thread to one fixed file path. It then posts to a Handler,
 * so the success toast and the media-scanner broadcast run on the main thread.
 */
package com.lorlevel.zedaoapp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.utils.SDUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SingleImgScanActivity extends BaseActivity {
    private PhotoView pv_img;
    private ImageView img_left;
    private TextView tv_download;
    private String img;
    private int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_img_scan;
    }

    @Override
    protected void initValue() {
        img = getIntent().getStringExtra("img");
        index = getIntent().getIntExtra("index",0);
    }

    @Override
    protected void initView() {
        pv_img = $(R.id.pv_img);
        img_left = $(R.id.img_left);
        tv_download = $(R.id.tv_download);
        setData();
        addListener();
    }

    private void setData() {
        // Index 0, also the default when the extra is absent, hides the download option.
        if (index != 0){
            tv_download.setVisibility(View.VISIBLE);
        } else {
            tv_download.setVisibility(View.GONE);
        }
        ImgLoadUtils.loadGoodsCover(mContext, img, pv_img);
    }

    private void addListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downImg(img);
            }
        });
    }

    /**
     * Every download goes to this one path whatever the URL, so once the file exists each later
     * tap only reports that it is already downloaded.
     */
    String path = SDUtils.rootPath() + File.separator + "委托授权书.png";
    private void downImg(String imgUrl) {
        // Only addresses starting with http are fetched; anything else stops with an error toast.
        if (!imgUrl.startsWith("http")){
            showLToast("图片地址不合法");
            return;
        }
        final File file = new File(path);
        if (file.exists()){
            showLToast("图片已经下载");
            return;
        }
        Glide.with(mContext).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(final Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                // The file write runs off the main thread; on any exception it returns before
                // sending the message, so neither the success toast nor the scan happens.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        }catch(Exception e){
                            e.printStackTrace();
                            return;
                        }
                        handler.sendEmptyMessage(0);
                    }
                }.start();
            }
        });
    }
    /**
     * Created without a looper argument while the activity is constructed, so it handles messages
     * on the main thread; the message content itself is not read.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLToast("下载成功");
            showInGallery(path);
        }
    };
    /**
     * Asks the media scanner to index the saved file so gallery apps can list it.
     */
    private void showInGallery(String path) {
        Intent s = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        s.setData(Uri.fromFile(file));
        sendBroadcast(s);
    }
}
