/*
 * Builds the management dashboard for a service-provider account. The title and three caption
 * labels switch on the stored user's bis_version, and five rows open related screens. One GET
 * request fills the statistics. initView binds the views, sets the version-dependent texts,
 * attaches the listeners and then calls getData. getData shows a loading dialog and parses the
 * JSON body with Gson into ServicegeneralDataBean. When the result code equals WebUrl.SUCCESS it
 * passes the data to setLoadData; otherwise it toasts the server message.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.ServicegeneralDataBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 服务商app，经纪人管理
 */
public class ServiceProviderManageActivity extends BaseActivity {

    private LinearLayout llt_my_agent,llt_agent_under_exam,llt_my_service_fee,llt_client_order,llt_my_promotion;
    private TextView tv_under_exam_agent_count,tv_this_month_income,tv_this_month_order_count,tv_this_month_order_amount,
            tv_today_order_count,tv_expected_income,tv_month_amount_txt,tv_order_service_txt,tv_month_service_txt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_provider_manage;
    }

    @Override
    protected void initView() {

        // Only a bis_version of exactly 1 selects the first title; any other value, for example 0
        // or 2, selects the second.
        if (SpUserUtils.getUser().getBis_version() == 1) {
            initTitle("销售总公司");

        }else {
            initTitle("城市运营中心");
        }

        llt_my_agent = $(R.id.llt_my_agent);
        llt_agent_under_exam = $(R.id.llt_agent_under_exam);
        llt_my_service_fee = $(R.id.llt_my_service_fee);
        llt_client_order = $(R.id.llt_client_order);
        llt_my_promotion = $(R.id.llt_my_promotion);

        tv_under_exam_agent_count = $(R.id.tv_under_exam_agent_count);
        tv_this_month_income = $(R.id.tv_this_month_income);
        tv_this_month_order_count = $(R.id.tv_this_month_order_count);
        tv_this_month_order_amount = $(R.id.tv_this_month_order_amount);
        tv_today_order_count = $(R.id.tv_today_order_count);
        tv_expected_income = $(R.id.tv_expected_income);

        tv_month_amount_txt = $(R.id.tv_month_amount_txt);
        tv_order_service_txt = $(R.id.tv_order_service_txt);
        tv_month_service_txt = $(R.id.tv_month_service_txt);

        // Repeats the same test as the title check, so the title and the three captions always
        // come from the same branch for a given stored user.
        if (SpUserUtils.getUser().getBis_version() == 1) {
            tv_month_amount_txt.setText("本月总公司预计收益");
            tv_order_service_txt.setText("订单总公司收益");
            tv_month_service_txt.setText("月度总公司收益");

        }else {
            tv_month_amount_txt.setText("本月服务费预计收入");
            tv_order_service_txt.setText("订单服务费");
            tv_month_service_txt.setText("月度服务费");
        }

        addListener();
        // getData is called only from here in this class, so the figures are fetched once when the
        // view is set up and are not refreshed when a child screen opened by these rows returns.
        getData();

    }

    private void addListener(){
        llt_my_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyAgentActivity.class));
            }
        });

        llt_agent_under_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AgentUnderExamActivity.class));
            }
        });

        llt_my_service_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ServiceFeeActivity.class));
            }
        });

        llt_client_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClientOrderLogActivity.class);
                // The extra region is set to 0 for this screen, and the promotion row below passes
                // the same value.
                intent.putExtra("region", 0);
                startActivity(intent);
            }
        });

        llt_my_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyPromotion0Activity.class);
                intent.putExtra("region", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Money fields go through formatPriceNOUnit, while counts are shown raw via String.valueOf, so
     * a month_order_total of 12 shows "12". The pending-review count is handed to formatMsgCount
     * together with the TextView itself rather than as a string, leaving that helper to fill the
     * view.
     */
    private void setLoadData(ServicegeneralDataBean.DataBean dataBean){
        tv_this_month_income.setText(NumFormatUtils.formatPriceNOUnit(dataBean.getMonth_presettle_money()));
        tv_this_month_order_count.setText(String.valueOf(dataBean.getMonth_order_total()));
        tv_this_month_order_amount.setText(NumFormatUtils.formatPriceNOUnit(dataBean.getMonth_order_amount()));
        tv_today_order_count.setText(String.valueOf(dataBean.getToday_order_total()));
        tv_expected_income.setText(NumFormatUtils.formatPriceNOUnit(dataBean.getToday_order_amount()));
        NumFormatUtils.formatMsgCount(tv_under_exam_agent_count, dataBean.getStore_unapply_num());
    }


    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.ServiceProvider_getIndexStatData)
                .excute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is dismissed before parsing, so it is already closed even if
                        // the JSON conversion or setLoadData throws.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        ServicegeneralDataBean bean = new Gson().fromJson(response.body(), ServicegeneralDataBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            setLoadData(bean.getData());

                        } else {
                            // A non-success result leaves the statistic views with whatever text
                            // the layout gave them, and only the server message is shown.
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error nothing is toasted here, so the dashboard keeps its
                        // layout defaults and the only trace is the log line.
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected void initValue() {

    }
}
