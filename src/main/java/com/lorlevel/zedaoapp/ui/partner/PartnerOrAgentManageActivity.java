/*
 * Shows a management dashboard for either a partner or an agent, chosen by the "type" intent
 * extra, and sends taps to the related screens. initView binds the views, then setData picks which
 * role-specific entries show, addListener wires the navigation, and getData fetches summary
 * figures that setLoadData writes into the text views. The upgrade-to-agent screen is started for
 * a result. Its successful reply, or a role-change event received over EventBus, hides the upgrade
 * entry. The EventBus registration made in initEvent is undone in onDestroy.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.PAGGeneralDataBean;
import com.lorlevel.zedaoapp.event.OnRoleChangeEvent;
import com.lorlevel.zedaoapp.ui.me.WalletActivity;
import com.lorlevel.zedaoapp.ui.me.WithdrawActivity;
import com.lorlevel.zedaoapp.ui.order.OrderLogActivity;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 合伙人/代理商管理
 */
public class PartnerOrAgentManageActivity extends BaseActivity {
    private LinearLayout llt_under_settle, llt_settled, llt_my_client, llt_my_profit, llt_client_order, llt_buy_order,
            llt_my_promotion, llt_update_agent, llt_feed_fee;
    private TextView tv_vaild_amount, tv_withdraw, tv_under_settle_amount, tv_settled_amount,
            tv_today_order_count, tv_today_invite_count, tv_expected_income, tv_feed_fee_amount;
    /**
     * Read once from the intent in initValue. initView and setData branch on it, so it must be set
     * before initView runs. Any value other than 0 is treated as an agent.
     */
    private int type = 0;// 0:合伙人；1：代理商。
    /**
     * Request code passed to startActivityForResult for the upgrade screen and matched in
     * onActivityResult to recognise its reply.
     */
    private final int TO_UPGRADE = 0X1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partner_or_agent_manage;
    }

    @Override
    protected void initValue() {
        // A missing extra defaults to 0, so the screen opens as a partner.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        if (type == 0) {
            initTitle("合伙人");
        } else {
            initTitle("代理商");
        }
        tv_vaild_amount = $(R.id.tv_vaild_amount);
        tv_withdraw = $(R.id.tv_withdraw);
        tv_under_settle_amount = $(R.id.tv_under_settle_amount);
        llt_under_settle = $(R.id.llt_under_settle);
        llt_settled = $(R.id.llt_settled);
        tv_settled_amount = $(R.id.tv_settled_amount);
        tv_today_order_count = $(R.id.tv_today_order_count);
        tv_today_invite_count = $(R.id.tv_today_invite_count);
        tv_expected_income = $(R.id.tv_expected_income);

        llt_my_client = $(R.id.llt_my_client);
        llt_my_profit = $(R.id.llt_my_profit);
        llt_client_order = $(R.id.llt_client_order);
        llt_buy_order = $(R.id.llt_buy_order);
        llt_my_promotion = $(R.id.llt_my_promotion);
        llt_update_agent = $(R.id.llt_update_agent);
        llt_feed_fee = $(R.id.llt_feed_fee);
        tv_feed_fee_amount = $(R.id.tv_feed_fee_amount);

        // setData and addListener need the views bound above, and getData's callback writes into
        // them, so these calls come after all the lookups.
        setData();
        addListener();
        getData();
    }

    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
        Drawable drawable;
        drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_inner_shop);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_right.setCompoundDrawables(null, null, drawable, null);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, InnerShopManageActivity.class));
            }
        });
    }

    /**
     * Partners (type 0) see the upgrade-to-agent entry and not the feed-fee entry, and agents see
     * the reverse. GONE removes the hidden entry from the layout entirely.
     */
    private void setData() {
        if (type == 0) {
            llt_update_agent.setVisibility(View.VISIBLE);
            llt_feed_fee.setVisibility(View.GONE);
        } else {
            llt_update_agent.setVisibility(View.GONE);
            llt_feed_fee.setVisibility(View.VISIBLE);
        }

    }

    private void addListener() {
        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WithdrawActivity.class));
            }
        });
        // The pending and settled entries open the same order log screen and differ only in the
        // "index" extra, 1 versus 2. The client-order entry below passes no index.
        llt_under_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClientOrderLogActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("region", 1);
                startActivity(intent);
            }
        });
        llt_settled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClientOrderLogActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("region", 1);
                startActivity(intent);
            }
        });
        llt_my_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyClientActivity.class));
            }
        });
        llt_my_profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WalletActivity.class));
            }
        });
        llt_client_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClientOrderLogActivity.class);
                intent.putExtra("region", 1);
                startActivity(intent);
            }
        });
        llt_my_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, MyPromotion0Activity.class);
                intent.putExtra("region", 1);
                startActivity(intent);
            }
        });
        llt_buy_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, OrderLogActivity.class));
            }
        });
        llt_update_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so onActivityResult can update this screen when the upgrade
                // succeeds.
                startActivityForResult(new Intent(mContext, UpgradeAgentActivity.class), TO_UPGRADE);
            }
        });
        llt_feed_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyFeedFeeLogActivity.class));
            }
        });
    }

    /**
     * Money values go through the price formatter, while the two counts are shown as plain
     * numbers. The top amount shows the monthly pre-settle figure. The feed-fee amount is filled
     * in even when that entry is hidden for partners.
     */
    private void setLoadData(PAGGeneralDataBean.DataBean bean) {
        tv_vaild_amount.setText(NumFormatUtils.formatPriceNOUnit(bean.getMonth_presettle_money()));
        tv_settled_amount.setText(NumFormatUtils.formatPriceNOUnit(bean.getSettle_money()));
        tv_under_settle_amount.setText(NumFormatUtils.formatPriceNOUnit(bean.getPre_settle_money()));
        tv_today_order_count.setText(bean.getOrder_total_today() + "");
        tv_today_invite_count.setText(bean.getInvite_total() + "");
        tv_feed_fee_amount.setText(NumFormatUtils.formatPriceNOUnit(bean.getTotal_py_money()));
        tv_expected_income.setText(NumFormatUtils.formatPriceNOUnit(bean.getOrder_money_today()));
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        // The loading dialog is dismissed on both the success and the error path, so it does not
        // stay on screen after the request ends.
        HttpUtils.getInsance().get(mContext, WebUrl.StoreProvider_getIndexStatData).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getData-body：" + response.body());
                PAGGeneralDataBean bean = new Gson().fromJson(response.body(), PAGGeneralDataBean.class);
                // Only a result equal to WebUrl.SUCCESS updates the figures. Any other result
                // shows the server's message and leaves the views as they were.
                if (WebUrl.SUCCESS == bean.getResult()) {
                    setLoadData(bean.getData());
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so backing out of the upgrade screen
        // changes nothing. The title switches to agent, but type is not changed, so the feed-fee
        // entry chosen by setData stays hidden.
        if (requestCode == TO_UPGRADE && resultCode == Activity.RESULT_OK) {
            initTitle("代理商");
            // INVISIBLE keeps the entry's space in the layout, unlike the GONE used in setData.
            llt_update_agent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Paired with the unregister in onDestroy, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onRoleChange(OnRoleChangeEvent event) {
        llt_update_agent.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
