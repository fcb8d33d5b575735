/*
 * Lists orders whose goods can still be returned, fetched page by page from
 * WebUrl.getCanReturnGoodsList, and opens AfterSaleApplyActivity for a chosen item. pageNum,
 * pageSize and hasMore drive paging: pull-to-refresh resets to page 1, and load-more advances only
 * while hasMore is true. getList clears the list on page 1 before appending, and afterSaleBeen is
 * shared with the adapter, so notifying it shows each response. When the apply screen returns
 * RESULT_OK, the list reloads from page 1.
 */
package com.lorlevel.zedaoapp.ui.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.AfterSaleAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.AfterSaleBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AfterSaleFragment extends BaseFragment{

    private SmartRefreshLayout srl_list;
    private TextView tv_phone;
    private RecyclerView rv_list;

    /**
     * Request code for the apply screen, matched in onActivityResult.
     */
    private final int TO_AFTER_SALE = 0x1001;

    /**
     * Orders shown by the list; the adapter holds the same list, so changes here appear after a
     * notify.
     */
    private List<AfterSaleBean.DataBean.OrderListBean> afterSaleBeen;
    private AfterSaleAdapter afterSaleAdapter;

    /**
     * One-based page index sent to the server; it is stepped back after a failed later page.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Turns false once a page returns fewer than pageSize orders, which stops further load-more
     * requests.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_after_sale;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initValue() {

        afterSaleBeen = new ArrayList<>();
        afterSaleAdapter = new AfterSaleAdapter(mContext,afterSaleBeen);
    }

    @Override
    protected void initView() {
        srl_list = $(R.id.srl_list);
        tv_phone = $(R.id.tv_phone);
        rv_list = $(R.id.rv_list);

        setData();
        addListener();

        // The first page is fetched as soon as the views are bound; lazyLoad is left empty.
        getList();
    }

    private void setData(){
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(afterSaleAdapter);
    }

    private void addListener(){
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel" +":000-0000000"));
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getList();
            }
        });

        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (hasMore){
                    pageNum ++;
                    getList();
                }else {
                    // With nothing left to load, the load-more indicator is closed after 500 ms
                    // and no request is sent.
                    srl_list.finishLoadmore(500);
                }
            }
        });

        afterSaleAdapter.setOnItemClickListener(new AfterSaleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onToApplyAfterSale(int orderPosition,int goodsPosition) {
                Intent intent = new Intent(mContext,AfterSaleApplyActivity.class);
                // The item is found by order index, then by goods index, and sent as Serializable;
                // AfterSaleApplyActivity reads it back under the same "data" key.
                intent.putExtra("data",(Serializable) afterSaleBeen.get(orderPosition).getGoods_list().get(goodsPosition));
                startActivityForResult(intent,TO_AFTER_SALE);
            }

            @Override
            public void onItemChildClick(int position, int goodsPosition) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TO_AFTER_SALE && Activity.RESULT_OK == resultCode){
            // After a successful application the list restarts at page 1, so the updated order
            // state replaces the old rows.
            pageNum = 1;
            getList();
        }
    }

    private void getList(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCanReturnGoodsList)
                .addParam("keywords","")
                .addParam("pageNum",pageNum)
                .addParam("pageSize",pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are finished whichever gesture started the request,
                        // since one callback serves refresh and load-more.
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();

                        LogUtils.e(TAG, "getList-body：" + response.body());
                        if (pageNum == 1){
                            // Clearing before parsing makes a refresh replace the rows rather than
                            // append to them.
                            afterSaleBeen.clear();
                        }

                        AfterSaleBean bean = new Gson().fromJson(response.body(),AfterSaleBean.class);
                        if (WebUrl.SUCCESS == bean.getResult() && bean.getData() != null){
                            if (bean.getData() != null && bean.getData().getOrder_list() != null){

                                /**是否有更多数据*/
                                if (bean.getData().getOrder_list().size() >= pageSize){
                                    // A full page suggests more remain: with pageSize 10, a page
                                    // of 10 orders keeps load-more on, and a page of 7 turns it
                                    // off.
                                    hasMore = true;
                                }else {
                                    hasMore = false;
                                }

                                afterSaleBeen.addAll(bean.getData().getOrder_list());
                            }
                        }else {
                            showToast(bean.getMsg());
                            if (pageNum > 1){
                                // Stepping back lets the next load-more request the same page
                                // again; a failed page 3 leaves pageNum at 2, and the next
                                // load-more asks for 3.
                                pageNum --;
                            }
                        }

                        afterSaleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        // The same step-back as for a server-side failure, applied when the
                        // request itself fails.
                        if (pageNum > 1){
                            pageNum --;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
