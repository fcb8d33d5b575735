/*
 * Shows one existing review, passed whole as the serializable "data" extra: avatar, a single star
 * count, user name, time, text and any photos. setData fills the views once. When photos are
 * present they get a four-column grid, and tapping one opens ImgScanActivity on the same image
 * list.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CommentImgAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AssessBean;
import com.lorlevel.zedaoapp.ui.ImgScanActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.widget.StarIndicator;

import java.util.ArrayList;

public class CommentDetailActivity extends BaseActivity {
    private ImageView img_header;
    private StarIndicator si_star;
    private TextView tv_comment_name;
    private TextView tv_time;
    private TextView tv_comment_content;
    private RecyclerView rv_goods_cut;
    private AssessBean.DataBean.CommentListBean dataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initValue() {
        // setData reads this object directly, so the screen needs the extra to be present.
        dataBean = (AssessBean.DataBean.CommentListBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        initTitle(R.string.assess_detail);
        img_header = $(R.id.img_header);
        si_star = $(R.id.si_star);
        tv_comment_name = $(R.id.tv_comment_name);
        tv_time = $(R.id.tv_time);
        tv_comment_content = $(R.id.tv_comment_content);
        rv_goods_cut = $(R.id.rv_goods_cut);
        setData();
        addListener();
    }

    private void setData() {
        ImgLoadUtils.loadHeader(mContext, dataBean.getHead_pic(), img_header);
        // NumFormatUtils.formatRank folds the delivery, goods and service ranks into the one
        // number this indicator shows.
        si_star.setChoseNumber(NumFormatUtils.formatRank(dataBean.getDeliver_rank(), dataBean.getGoods_rank(), dataBean.getService_rank()));
        tv_comment_name.setText(dataBean.getUsername());
        tv_time.setText(NumFormatUtils.formatTime(dataBean.getAdd_time()));
        tv_comment_content.setText(dataBean.getContent());
        // The grid and its click handling are set up only for a non-null, non-empty image list;
        // otherwise the RecyclerView is left without an adapter.
        if (null != dataBean.getImg() && dataBean.getImg().size() > 0) {
            rv_goods_cut.setLayoutManager(new GridLayoutManager(mContext, 4));
            CommentImgAdapter commentImgAdapter = new CommentImgAdapter(mContext, dataBean.getImg());
            rv_goods_cut.setAdapter(commentImgAdapter);

            commentImgAdapter.setOnItemClickListener(new CommentImgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(mContext, ImgScanActivity.class);
                    intent.putExtra("data", dataBean);
                    intent.putExtra("isFromAssess", true);
                    // The image list travels as an ArrayList extra, together with the review
                    // itself and a flag marking the viewer as opened from a review.
                    intent.putExtra("imgs", (ArrayList<String>) dataBean.getImg());
                    // The index is passed one-based: tapping the first thumbnail (position 0)
                    // sends 1.
                    intent.putExtra("index", position + 1);
                    startActivity(intent);
                }
            });
        }
    }

    private void addListener() {

    }

}
