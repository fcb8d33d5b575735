/*
 * Shows the user's after-sale return requests as a paged list loaded from the return-goods
 * endpoint. initView attaches the adapter, wires pull-to-refresh and load-more, then fetches page
 * 1. Refresh, load-more and an incoming OnAfterSaleApplyEvent all go through getList. getList uses
 * pageNum to choose between replacing the list and appending to it, and sets hasMore from the size
 * of each page so load-more knows when to stop. Tapping an entry's detail action opens
 * AfterSaleProgressDetailActivity with that entry's rec_id.
 */
package com.lorlevel.zedaoapp.ui.aftersale;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.AfterSaleProgressAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.AfterSaleProgressBean;
import com.lorlevel.zedaoapp.event.OnAfterSaleApplyEvent;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AfterSaleProgressFragment extends BaseFragment {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;

    private AfterSaleProgressAdapter saleProgressAdapter;
    /**
     * The adapter reads this same list, and getList changes it in place and then notifies the
     * adapter, so it must never be reassigned.
     */
    private List<AfterSaleProgressBean.DataBean.ReturnListBean> returnListBeen;

    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Stays true while the last page came back full; a short page turns off later load-more
     * requests.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_after_sale_progress;
    }


    @Override
    protected void initValue() {
        returnListBeen = new ArrayList<>();
        saleProgressAdapter = new AfterSaleProgressAdapter(mContext,returnListBeen);
    }

    @Override
    protected void initView() {
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);

        setData();
        addListener();
        getList();
    }


    private void setData(){

        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(saleProgressAdapter);
    }

    private void addListener(){

        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes getList clear the old rows before adding the fresh results, so a
                // refresh replaces the list instead of appending to it.
                pageNum = 1;
                getList();
            }
        });

        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (hasMore){
                    pageNum++;
                    getList();
                }else {
                    // With no pages left, only the load-more spinner is closed, after 500 ms, and
                    // no request is sent.
                    srl_list.finishLoadmore(500);
                }
            }
        });

        saleProgressAdapter.setOnItemClickListener(new AfterSaleProgressAdapter.OnItemClickListener() {



            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onToDetail(int position) {
                Intent intent = new Intent(mContext,AfterSaleProgressDetailActivity.class);
                // The position indexes returnListBeen directly, which works because the adapter
                // was built on this same list.
                intent.putExtra("rec_id",returnListBeen.get(position).getRec_id());
                startActivity(intent);
            }
        });

    }


    private void getList(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getReturnGoodsList)
                .addParam("keywords","")
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getList-body：" + response.body());
                        // The clear happens once the response arrives, so old rows stay visible
                        // while reloading; on page 1 they are cleared even if the result then
                        // turns out to be a failure.
                        if (pageNum == 1){
                            returnListBeen.clear();
                        }
                        AfterSaleProgressBean bean = new Gson().fromJson(response.body(), AfterSaleProgressBean.class);
                        if (WebUrl.SUCCESS==bean.getResult() && bean.getData()!=null){
                            if (bean.getData()!=null&&bean.getData().getReturn_list()!=null){
                                // With pageSize 10, a page of 10 keeps hasMore true and a page of
                                // 7 sets it false. If the last page is exactly full, the next
                                // load-more returns fewer items, possibly none, and that turns
                                // hasMore off.
                                if (bean.getData().getReturn_list().size()>=pageSize){
                                    hasMore = true;
                                }else {
                                    hasMore = false;
                                }
                                returnListBeen.addAll(bean.getData().getReturn_list());
                            }
                        }else {
                            showToast(bean.getMsg());
                            // Undoing the increment made by load-more means the next load-more
                            // asks for the same page again; page 1 is never rolled back.
                            if (pageNum > 1){
                                pageNum--;
                            }
                        }
                        saleProgressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        // Same rollback as the failure branch above, so a network error does not
                        // skip a page.
                        if (pageNum > 1){
                            pageNum--;
                        }
                    }
                });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initEvent() {

        // Registered here and unregistered in onDestroy; the pair must stay balanced or EventBus
        // keeps a reference to a destroyed fragment.
        EventBus.getDefault().register(this);
        super.initEvent();
    }

    @Subscribe
    public void onAfterSaleApply(OnAfterSaleApplyEvent event){
        LogUtils.e(TAG, "onAfterSaleApply");
        pageNum = 1;
        getList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
