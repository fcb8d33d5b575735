/*
 * Shows either the spendable wallet (type 1) or the frozen funds (type 2), chosen by the "type"
 * intent extra. It lists the account log in pages, with pull-to-refresh and load-more. Each page
 * request to the account-log endpoint also returns the account totals, which replace the amounts
 * first shown from the locally stored user. pageNum and hasMore are shared by the listeners and
 * the callbacks: load-more raises pageNum, refresh resets it to 1, and a failed request lowers it
 * again. Only the wallet view offers withdrawal; a successful withdrawal triggers a reload from
 * page 1.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.BalanceDetailAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.BalanceBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private TextView tv_amount;
    private TextView tv_vaild;
    private TextView tv_invaild;
    private TextView tv_to_withdraw;
    private TextView tv_amount_txt;
    private int type = 1;//选择是 钱包 1 或  冻结资金类型2
    /**
     * Request code for the withdrawal screen, checked in onActivityResult.
     */
    private final int TO_WITHDRAW = 0x1001;

    /**
     * Set from the size of the last page; while it is false, load-more only ends the spinner and
     * sends no request.
     */
    private boolean hasMore = true;
    private int pageNum = 1;
    private int pageSize = 10;
    private BalanceDetailAdapter detailAdapter;
    private List<BalanceBean.DataBean.AccountLogBean> dataBeen;
    /**
     * Last parsed response, kept so onActivityResult can read its account data.
     */
    BalanceBean balanceBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initValue() {
        // Any missing extra defaults to the wallet view. Any value other than 1 is treated as
        // frozen funds by the branches below.
        type = getIntent().getIntExtra("type", 1);
        dataBeen = new ArrayList<>();
        detailAdapter = new BalanceDetailAdapter(mContext, dataBeen);
        detailAdapter.setType(type);

    }

    @Override
    protected void initView() {
        if (type == 1) {
            initTitle(R.string.wallet_txt);
        } else {
            initTitle(R.string.lock_wallet_txt);
        }

        tv_amount = $(R.id.tv_amount);
        tv_vaild = $(R.id.tv_vaild);
        tv_invaild = $(R.id.tv_invaild);
        tv_to_withdraw = $(R.id.tv_to_withdraw);
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        tv_amount_txt = $(R.id.tv_amount_txt);
        // Views are bound before setData and loadData because both write to them.
        setData();
        addListener();
        loadData();

    }

    private void setData() {
        // Until the first response arrives, the amount comes from the locally stored user;
        // setLoadData later replaces it with server values.
        if (type == 1) {
            tv_to_withdraw.setVisibility(View.VISIBLE);
            tv_amount_txt.setText(getResources().getString(R.string.wallet_txt));
            tv_amount.setText(NumFormatUtils.formatPriceNOUnit(SpUserUtils.getUser().getUser_money()));
        } else {
            tv_to_withdraw.setVisibility(View.GONE);
            tv_amount_txt.setText(getResources().getString(R.string.lock_wallet_txt));
            tv_amount.setText(NumFormatUtils.formatPriceNOUnit(SpUserUtils.getUser().getFrozen_money()));
        }

        rv_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(detailAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNum is raised before the request; if the request fails, the callbacks lower
                // it back so the same page is asked for next time.
                if (hasMore) {
                    pageNum++;
                    loadData();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts again from page 1; the callback then clears the list before
                // adding the new rows.
                pageNum = 1;
                loadData();
            }
        });
        tv_to_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mContext, WithdrawActivity.class), TO_WITHDRAW);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a withdrawal that returned RESULT_OK updates the amounts and reloads the first
        // page.
        if (requestCode == TO_WITHDRAW && resultCode == Activity.RESULT_OK) {
            tv_vaild.setText(NumFormatUtils.formatPriceNOUnit(0));//提现成功，可用余额为0
            if (balanceBean != null && balanceBean.getData() != null) {
                tv_amount.setText(NumFormatUtils.formatPriceNOUnit(balanceBean.getData().getAccount().getFrozen_money()));
            }
            pageNum = 1;
            loadData();
        }
    }

    /**
     * 钱包账户信息更新
     */
    private void setLoadData(BalanceBean balanceBean) {
        // The main amount depends on type; available is the balance less the locked part.
        if (type == 1) {
            tv_amount.setText(NumFormatUtils.formatPriceNOUnit(balanceBean.getData().getAccount().getUser_money()));
        } else {
            tv_amount.setText(NumFormatUtils.formatPriceNOUnit(balanceBean.getData().getAccount().getFrozen_money()));
        }
        tv_invaild.setText(NumFormatUtils.formatPriceNOUnit(balanceBean.getData().getAccount().getFrozen_money()));
        // The available amount is balance minus frozen, for example 100 and 30 give 70.
        tv_vaild.setText(NumFormatUtils.formatPriceNOUnit(balanceBean.getData().getAccount().getUser_money() - balanceBean.getData().getAccount().getFrozen_money()));
    }

    private void loadData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getAccountlog)//
                .addParam("pageNum", pageNum)//
                .addParam("pageSize", pageSize)//
                .addParam("type", type)//
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both spinners are stopped because the request may have come from either
                        // gesture, from the first load or from a withdrawal.
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        Gson gson = new Gson();
                        balanceBean = gson.fromJson(response.body(), BalanceBean.class);
                        // Page 1 replaces the list, while later pages append to it.
                        if (pageNum == 1) {
                            dataBeen.clear();
                        }
                        if (balanceBean.getResult() == WebUrl.SUCCESS) {
                            //加载数据
                            if (balanceBean.getData() != null && balanceBean.getData().getAccountLog() != null) {
                                // A full page means there may be more rows. With pageSize 10, 10
                                // rows keep hasMore true, while 7 rows set it false and stop
                                // further requests.
                                if (balanceBean.getData().getAccountLog().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                setLoadData(balanceBean);
                                dataBeen.addAll(balanceBean.getData().getAccountLog());
                            }

                        } else {
                            showToast(balanceBean.getMsg());
                            // A rejected page is rolled back so the next load-more asks for it
                            // again; page 1 is never lowered below 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // The adapter holds the same list object, so notifying it is enough to
                        // redraw the rows after a clear or an append.
                        detailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        // The same rollback as for a rejected result, so the page number does not
                        // run ahead after a failed load-more.
                        if (pageNum > 1) {
                            pageNum--;
                        }

                    }
                });
    }
}
