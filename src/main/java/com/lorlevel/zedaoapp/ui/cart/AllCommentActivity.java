/*
 * Shows paged reviews for one product, filtered by a rating tab, with pull-to-refresh and
 * load-more. initValue reads the goodsId and commentCount extras and creates the list shared with
 * CommentAdapter. initView binds the views, sets the header count, wires the listeners and loads
 * page 1. The refresh, load-more and tab listeners only change pageNum or comment_type and then
 * call getComment. getComment records both values before sending and drops any reply that no
 * longer matches them, so a late answer for an old tab or page is never mixed into the list. Page
 * 1 replaces the list; later pages are appended.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CommentAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AssessBean;
import com.lorlevel.zedaoapp.ui.ImgScanActivity;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AllCommentActivity extends BaseActivity{

    private RecyclerView rv_comment;
    private TextView tv_user_comment_num;
    private SmartRefreshLayout srl_list;

    private RadioGroup rg_comment_sort;
    private RadioButton rb_all;
    private RadioButton rb_good;
    private RadioButton rb_middle;
    private RadioButton rb_bad;

    /**
     * The adapter holds this same list, so it is only cleared or appended to and never reassigned.
     */
    private List<AssessBean.DataBean.CommentListBean> assessBeen;
    private CommentAdapter commentAdapter;
    private AssessBean assessBean;

    private int goodsId;

    private int communtCount = 0;

    /**
     * Set from the size of the last page received. Load-more checks it before asking for another
     * page.
     */
    private boolean hasMore = true;

    private int comment_type = 1 ; //1全部 2好评 3中评 4差评
    /**
     * The page to request next, which is also the last page requested. Load-more increments it
     * before sending, and a failed request rolls it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_comment;
    }

    @Override
    protected void initValue() {
        goodsId = getIntent().getIntExtra("goodsId",0);
        communtCount = getIntent().getIntExtra("commentCount",0);

        assessBeen = new ArrayList<>();
        commentAdapter = new CommentAdapter(mContext,assessBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.customer_assess));

        rv_comment = (RecyclerView) $(R.id.rv_comment);
        tv_user_comment_num = (TextView) $(R.id.tv_user_comment_num);
        srl_list = (SmartRefreshLayout) $(R.id.srl_list);

        rg_comment_sort = (RadioGroup) $(R.id.rg_comment_sort);
        rb_all = (RadioButton) $(R.id.rb_all);
        rb_good = (RadioButton) $(R.id.rb_good);
        rb_middle = (RadioButton) $(R.id.rb_middle);
        rb_bad = (RadioButton) $(R.id.rb_bad);

        setData();
        addListener();

        getComment();
    }

    private void setData(){
        // Uses the commentCount extra, which is 0 when the caller did not send it.
        tv_user_comment_num.setText(String.format(getString(R.string.customer_assess_with_num),communtCount));

        rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        rv_comment.setAdapter(commentAdapter);
    }

    private void addListener(){
        commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(mContext,CommentDetailActivity.class);
                intent.putExtra("data",assessBeen.get(pos));
                startActivity(intent);
            }

            @Override
            public void onChildItemClick(int pos, int pos2) {
                // pos selects the review and pos2 the tapped image. The index is sent one-based,
                // so tapping the first image (pos2 0) sends index 1.
                Intent intent = new Intent(mContext, ImgScanActivity.class);
                intent.putExtra("data",assessBeen.get(pos));
                intent.putExtra("imgs",(ArrayList<String>)assessBeen.get(pos).getImg());
                intent.putExtra("isFromAssess",true);
                intent.putExtra("index",pos2+1);
                startActivity(intent);
            }
        });

        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getComment();
            }
        });

        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no more pages, no request is made and the load-more indicator is closed
                // after 500 ms.
                if (hasMore){
                    pageNum ++ ;
                    getComment();
                }else{
                    srl_list.finishLoadmore(500);
                }
            }
        });

        rg_comment_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the checked button to comment_type 1 to 4. An unmatched id keeps the
                // previous type but still reloads page 1.
                if (checkedId == R.id.rb_all) {
                    rb_all.setChecked(true);
                    comment_type = 1;
                }else if (checkedId == R.id.rb_good){
                    rb_good.setChecked(true);
                    comment_type = 2;
                }else if (checkedId == R.id.rb_middle){
                    rb_middle.setChecked(true);
                    comment_type = 3;
                }else if (checkedId == R.id.rb_bad){
                    rb_bad.setChecked(true);
                    comment_type = 4;
                }

                // A new filter starts again from page 1, so the next successful reply replaces the
                // list.
                pageNum = 1;
                getComment();
            }
        });
    }

    private void getComment(){
        // Snapshot of the request's page and type, compared with the current fields when the reply
        // arrives. Example: load-more asks for page 2 of type 1, then the user taps the good tab,
        // which sets type 2 and page 1. When the page-2 reply comes back, reqType 1 is not 2, so
        // it is ignored.
        final int reqPage = pageNum;
        final int reqType = comment_type;
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCommentList)
                .addParam("goods_id",goodsId)
                .addParam("pageNum",pageNum)
                .addParam("comment_type",comment_type)
                .addParam("pageSize",pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"getComment-body："+response.body());

                        // The loading dialog is dismissed even for a stale reply. The refresh
                        // indicators are left for the current request to finish.
                        if (reqPage != pageNum || reqType != comment_type){
                            return;
                        }

                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();

                        // The list is cleared before the body is checked, so a failed page-1 reply
                        // leaves the list empty.
                        if (pageNum == 1){ //是在刷新
                            assessBeen.clear();
                        }

                        Gson gson = new Gson();

                        assessBean = gson.fromJson(response.body(), AssessBean.class);
                        if (WebUrl.SUCCESS == assessBean.getResult()){
                            if (assessBean.getData() != null && assessBean.getData().getCommentList() != null){
                                //统计信息
                                rb_all.setText("全部（" + assessBean.getData().getCommentStatistics().getC0() + "）");
                                rb_good.setText("好评（" + assessBean.getData().getCommentStatistics().getC1() + "）");
                                rb_middle.setText("中评（" + assessBean.getData().getCommentStatistics().getC2() + "）");
                                rb_bad.setText("差评（" + assessBean.getData().getCommentStatistics().getC3() + "）");

                                // A full page means more may follow. With pageSize 10, a page of
                                // 10 keeps hasMore true and a page of 7 sets it false. If the last
                                // page is exactly full, one more request returns fewer items and
                                // stops further loading.
                                if (assessBean.getData().getCommentList().size() >= pageSize){
                                    hasMore = true;
                                }else{
                                    hasMore = false;
                                }

                                assessBeen.addAll(assessBean.getData().getCommentList());
                            }
                        }else{
                            showToast(assessBean.getMsg());
                            // Undoes the load-more increment so the same page is requested again
                            // next time. For example, a failure on page 3 sets pageNum back to 2.
                            if (pageNum > 1){
                                pageNum--;
                            }
                        }

                        // Runs on every matching reply, so the cleared or unchanged list is also
                        // redrawn after a failure.
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        // Rolls back only if this request is still the current one and was for a
                        // page after the first. This keeps a stale error from moving the page of a
                        // newer request.
                        if (reqPage == pageNum && reqType == comment_type && reqPage > 1){
                            pageNum--;
                        }
                        LogUtils.e(TAG,"onError");
                    }
                });
    }
}
