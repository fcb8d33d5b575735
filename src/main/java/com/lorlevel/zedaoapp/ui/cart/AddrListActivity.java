/*
 * Shows the user's addresses fetched from the server and lets them pick one, edit it, delete it,
 * add a new one or make one the default. initValue reads the "from" extra and creates the list
 * that is shared with AddrAdapter. initView then binds the views, wires the adapter callbacks and
 * the add button, and loads the list. Deleting changes the shared list in place, while setting a
 * default, or returning with RESULT_OK from the add or edit screen, reloads the whole list from
 * the server. When opened with from == 1, tapping a row hands that address back to the caller as
 * the "data" extra and closes the screen.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.AddrAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AddrResultBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AddrListActivity extends BaseActivity{

    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private Button btn_to_add;

    /**
     * Selects pick mode when 1. Any other value, including the default 0 used when the extra is
     * absent, makes row taps do nothing.
     */
    private int from = 0;

    /**
     * This same list instance is given to AddrAdapter, so every change here must be followed by a
     * notify call on the adapter. Reassigning the field would leave the adapter showing the old
     * list.
     */
    private List<AddrResultBean.DataBean.AddressListBean> addrBeen;
    private AddrAdapter addrAdapter;

    private boolean hasMore = true;
    private int pageNum = 1;
    private int pageSize = 10;

    /**
     * Request codes let onActivityResult tell which screen returned. Both codes currently end in a
     * reload on RESULT_OK.
     */
    private final int TO_ADD_ADDR = 4097;
    private final int TO_EDIT_ADDR = 4098;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addr_list;
    }

    @Override
    protected void initValue() {
        from = getIntent().getIntExtra("from",0);

        addrBeen = new ArrayList<>();
        // The adapter reads rows straight from addrBeen, so the list must exist before setData
        // attaches the adapter in initView.
        addrAdapter = new AddrAdapter(mContext,addrBeen);
    }

    @Override
    protected void initView() {
        initTitle(R.string.addr_manage_txt);

        srl_list = (SmartRefreshLayout) $(R.id.srl_list);
        rv_list = (RecyclerView) $(R.id.rv_list);

        btn_to_add = (Button) $(R.id.btn_to_add);

        setData();
        addListener();

        getAddrs();
    }

    private void setData(){
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(addrAdapter);
    }

    private void addListener(){
        addrAdapter.setOnOptionListener(new AddrAdapter.OnOptionListener() {
            @Override
            public void onItemClick(int pos) {
                // Only in pick mode is the tapped address returned through setResult. Otherwise
                // the tap has no effect.
                if (from == 1){
                    Intent intent = new Intent();
                    intent.putExtra("data",addrBeen.get(pos));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onSetDefault(int pos) {
                // Skips the network call when the tapped address already has is_default equal to
                // 1.
                if (addrBeen.get(pos).getIs_default() != 1){
                    setDefault(pos);
                }
            }

            @Override
            public void onEdit(int pos) {
                // Passing the address in "data" opens AddrAddActivity as an edit form. The result
                // arrives under TO_EDIT_ADDR.
                Intent intent = new Intent(mContext,AddrAddActivity.class);
                intent.putExtra("data",addrBeen.get(pos));
                startActivityForResult(intent,TO_EDIT_ADDR);
            }

            @Override
            public void onDelete(int pos) {
                // Deletion runs only from onCertain, after the user confirms. Cancelling or
                // dismissing the dialog leaves the list untouched.
                RemainDialog remainDialog = new RemainDialog(mContext,"删除该地址?");
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        delete(pos);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                remainDialog.show();
            }
        });

        btn_to_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAdd(TO_ADD_ADDR);
            }
        });
    }

    /**
     * Replaces the whole list with the server's address list in one request. No page parameters
     * are sent, so every address comes back at once.
     */
    private void getAddrs(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getAddressList)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"getAddrs-body："+response.body());

                        // Both refresh indicators are stopped before the result is checked, so
                        // they end whether the call succeeds or fails.
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        // The list is cleared before the body is parsed. A non-success result
                        // therefore leaves an empty list and only shows the server message.
                        addrBeen.clear();
                        addrAdapter.notifyDataSetChanged();

                        AddrResultBean addrResultBean = new Gson().fromJson(response.body(), AddrResultBean.class);
                        if (WebUrl.SUCCESS == addrResultBean.getResult()){
                            if (addrResultBean.getData() != null && addrResultBean.getData().getAddressList() != null){
                                addrBeen.addAll(addrResultBean.getData().getAddressList());
                                addrAdapter.notifyDataSetChanged();
                            }

                            // When the user has no address at all, the add screen opens straight
                            // away. Coming back from it with RESULT_OK triggers another load
                            // through onActivityResult.
                            if (addrBeen.size() == 0){
                                toAdd(TO_ADD_ADDR);//无添加地址页面
                            }
                        }else{
                            showToast(addrResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error leaves the list exactly as it was and only ends the
                        // dialog and indicators.
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    /**
     * Sends the address_id of the row at position. On success the row is removed locally instead
     * of reloading the list.
     */
    private void delete(final int position) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.delAddress)
                .addParam("address_id",String.valueOf(addrBeen.get(position).getAddress_id()))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"delete-body："+response.body());

                        GeneralResultBean generalResultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()){
                            // notifyItemRemoved animates the removal, and the rows after it are
                            // rebound so their click positions stay correct. For example, deleting
                            // position 1 of 5 leaves 4 rows and rebinds positions 1 to 3 with
                            // notifyItemRangeChanged(1, 3). Deleting the last row makes position
                            // equal the new size, so there is nothing to rebind.
                            addrBeen.remove(position);
                            addrAdapter.notifyItemRemoved(position);
                            if (position != addrBeen.size()){
                                addrAdapter.notifyItemRangeChanged(position,addrBeen.size()-position);
                            }
                            showToast(R.string.delete_success);
                        }else{
                            showToast(generalResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    /**
     * On success the whole list is reloaded rather than patched, so the default flags of every row
     * come from the server.
     */
    private void setDefault(final int position) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.setDefault)
                .addParam("address_id",String.valueOf(addrBeen.get(position).getAddress_id()))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"delete-body："+response.body());

                        GeneralResultBean generalResultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()){
                            // getAddrs shows its own loading dialog, so a second dialog opens
                            // right after this one has been dismissed.
                            getAddrs();
                            showToast(R.string.set_success);
                        }else{
                            showToast(generalResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    /**
     * Opens AddrAddActivity without a "data" extra, as an empty form for a new address.
     */
    private void toAdd(int requestCode){
        Intent intent = new Intent(mContext,AddrAddActivity.class);
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or any result other than RESULT_OK, are ignored.
        switch (requestCode){
            case TO_ADD_ADDR:
                if (RESULT_OK == resultCode){
                    getAddrs();
                }
                break;

            case TO_EDIT_ADDR:
                if (RESULT_OK == resultCode){
                    getAddrs();
                }
                break;
        }
    }

}
