/*
 * Lets the user pick a logistics company from a list fetched once from the shipping-list endpoint.
 * getList appends the fetched entries into the list the adapter shows. Tapping a row puts that
 * entry in a "data" extra, sets RESULT_OK and closes the screen. The caller only receives the
 * choice if it started this screen for a result.
 */
package com.lorlevel.zedaoapp.ui.aftersale;

import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.ExpressAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.ShipBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressActivity extends BaseActivity {

    private RecyclerView rv_List;

    private ExpressAdapter expressAdapter;
    /**
     * The adapter reads this list, and getList appends to it and then notifies the adapter.
     */
    private List<ShipBean.DataBean.ShippingListBean> shippingListBeen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_express;
    }

    @Override
    protected void initValue() {
        shippingListBeen = new ArrayList<>();

        expressAdapter = new ExpressAdapter(mContext,shippingListBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.select_logistics_company));

        rv_List = $(R.id.rv_List);

        setData();
        addListener();
        getList();
    }

    private void setData(){

        rv_List.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));

        rv_List.setLayoutManager(new LinearLayoutManager(mContext));
        rv_List.setAdapter(expressAdapter);
    }


    private void addListener(){
        expressAdapter.setOnItemClickListener(new ExpressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent = new Intent();
                // The cast assumes the bean implements Serializable; if it does not, the tap
                // throws ClassCastException.
                intent.putExtra("data",(Serializable) shippingListBeen.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    private void getList(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getShippingList)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getList-body：" + response.body());

                        ShipBean bean = new Gson().fromJson(response.body(), ShipBean.class);
                        if (WebUrl.SUCCESS==bean.getResult()){
                            if (bean.getData()!=null){
                                if (bean.getData()!=null&&bean.getData().getShippingList()!=null){
                                    // Entries are appended without clearing, which only works
                                    // because getList runs once, from initView.
                                    shippingListBeen.addAll(bean.getData().getShippingList());
                                }
                            }
                        }else {
                            // A failed result shows the server's message and leaves the list
                            // empty, but the adapter is still notified below.
                            showToast(bean.getMsg());
                        }
                        expressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network error only closes the dialog; the list stays empty and no
                        // message is shown.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

}
