/*
 * Shows the images from the "imgs" extra in a swipeable pager of zoomable PhotoViews, with a
 * "current/total" counter as the title. initValue builds one PhotoView per URL and the adapter
 * before any view exists; initView then binds the views, fills in data, adds listeners and finally
 * jumps to the 1-based start index. When isFromAssess is set, an extra strip shows a star rank and
 * "username：content" text taken from the serialized "data" extra.
 */
package com.lorlevel.zedaoapp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.base.lib.utils.LogUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.ProductDetailImgAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AssessBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.widget.StarIndicator;

import java.util.ArrayList;
import java.util.List;

public class ImgScanActivity extends BaseActivity {

    private ViewPager vp_container;
    private List<String> imgs;
    private List<View> views;
    private ProductDetailImgAdapter imgAdapter;
    private TextView tv_title_left;
    private TextView tv_title;

    private LinearLayout llt_assess;
    private StarIndicator si_star;
    private TextView tv_comment;
    private AssessBean.DataBean.CommentListBean dataBean;
    private boolean isFromAssess = false;
    /**
     * 1-based position of the first image to show; the default 1 maps to pager item 0.
     */
    private int index = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_scan;
    }

    @Override
    protected void initValue() {
        // Read only in setData when isFromAssess is true, so other callers may leave it out.
        dataBean = (AssessBean.DataBean.CommentListBean) getIntent().getSerializableExtra("data");
        isFromAssess = getIntent().getBooleanExtra("isFromAssess", false);
        index = getIntent().getIntExtra("index", 1);
        imgs = new ArrayList<>();
        views = new ArrayList<>();
        // The imgs extra is required; addAll throws NullPointerException if it is missing.
        imgs.addAll(getIntent().getStringArrayListExtra("imgs"));
        LogUtils.e(TAG, "size：" + imgs.size() + ",index:" + index);
        // Each image gets its own PhotoView up front, so every load starts here rather than page
        // by page.
        for (int i = 0; i < imgs.size(); i++) {
            PhotoView photoView = new PhotoView(mContext);
            ImgLoadUtils.loadGoodsCover(mContext, imgs.get(i), photoView);
            views.add(photoView);
        }
        imgAdapter = new ProductDetailImgAdapter(views);
    }

    @Override
    protected void initView() {
        tv_title_left = $(R.id.tv_title_left);
        tv_title = $(R.id.tv_title);
        vp_container = $(R.id.vp_container);

        llt_assess = $(R.id.llt_assess);
        si_star = $(R.id.si_star);
        tv_comment = $(R.id.tv_comment);
        // setData sets the counter from index before setCurrentItem runs, so the title is right
        // even when the start page is item 0 and no page-selected callback follows.
        setData();
        addListener();
        vp_container.setCurrentItem(index - 1);
    }

    private void setData() {
        vp_container.setAdapter(imgAdapter);
        // Example: index 3 with 5 images shows "3/5".
        tv_title.setText(index + "/" + imgs.size());
        if (isFromAssess) {
            llt_assess.setVisibility(View.VISIBLE);
            si_star.setChoseNumber(NumFormatUtils.formatRank(dataBean.getDeliver_rank(),
                    dataBean.getGoods_rank(), dataBean.getService_rank()));
            tv_comment.setText(String.format("%s：%s", dataBean.getUsername(),
                    dataBean.getContent()));
        } else {
            llt_assess.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so selecting item 2 shows "3/N".
                tv_title.setText((position + 1) + "/" + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setStatusBarDarkMode() {
    }
}
