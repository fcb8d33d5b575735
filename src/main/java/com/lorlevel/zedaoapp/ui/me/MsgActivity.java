/*
 * Message centre that shows unread counts for system (category 0) and merchant (category 2)
 * notices. The counts come from a serialized bean passed in the launching Intent under "data".
 * Tapping a row sends a mark-read request for that category, hides its badge at once, and opens
 * the message list with the same category as "type". The badge is hidden without waiting for the
 * server, and a failed mark-read only produces a toast or a log entry.
 */
package com.lorlevel.zedaoapp.ui.me;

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
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.MsgNumBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 消息通知
 */
public class MsgActivity extends BaseActivity {


    private TextView tv_msg_system_count;
    private TextView tv_msg_merchant_count;
    private LinearLayout llt_msg_system;
    private LinearLayout llt_msg_merchant;

    /**
     * This is null when the Intent carries no "data" extra. setData is then skipped and the badges
     * keep their layout state.
     */
    private MsgNumBean.DataBean dataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initValue() {
        dataBean = (MsgNumBean.DataBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.msg_center));
        llt_msg_system = $(R.id.llt_msg_system);
        llt_msg_merchant = $(R.id.llt_msg_merchant);
        tv_msg_system_count = $(R.id.tv_msg_system_count);
        tv_msg_merchant_count = $(R.id.tv_msg_merchant_count);
        addListener();
        if (dataBean != null) {
            setData(dataBean);
        }
    }

    private void setData(MsgNumBean.DataBean data) {
        // Both category objects must be non-null whenever data is present, because their counts
        // are read directly.
        if (data.getCategory0().getCount() == 0) {
            //隐藏系统通知
            tv_msg_system_count.setVisibility(View.GONE);
        } else {
            //显示系统通知
            tv_msg_system_count.setVisibility(View.VISIBLE);
            // Large counts are capped for display: 150 shows "99+", while 99 shows "99".
            if (data.getCategory0().getCount() > 99) {
                tv_msg_system_count.setText("99+");
            } else {
                tv_msg_system_count.setText(String.valueOf(data.getCategory0().getCount()));
            }
        }

        if (data.getCategory2().getCount() == 0) {
            //隐藏商家通知
            tv_msg_merchant_count.setVisibility(View.GONE);
        } else {
            //显示商家通知
            tv_msg_merchant_count.setVisibility(View.VISIBLE);
            if (data.getCategory2().getCount() > 99) {
                tv_msg_merchant_count.setText("99+");
            } else {
                tv_msg_merchant_count.setText(String.valueOf(data.getCategory2().getCount()));
            }
        }
    }


    private void addListener() {
        llt_msg_merchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark-read request and the activity start run side by side, so the list opens
                // without waiting for the reply.
                setRead(2);
                //商家消息
                tv_msg_merchant_count.setVisibility(View.GONE);
                Intent intent = new Intent(mContext, MsgListActivity.class);
                //商家信息
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        llt_msg_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category 0 matches the "type" extra handed to the list, so both refer to system
                // notices.
                setRead(0);
                //系统通知
                tv_msg_system_count.setVisibility(View.GONE);
                Intent intent = new Intent(mContext, MsgListActivity.class);
                //系统通知
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * This only forwards to the base implementation.
     */
    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
    }

    //设置消息已读
    private void setRead(int category) {
        LoadDialog.showLoad(mContext);
        // Only a result other than WebUrl.SUCCESS gives feedback. A successful reply is silent.
        HttpUtils.getInsance().get(mContext, WebUrl.setMessageRead)
                .addParam("category", category)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        GeneralResultBean generalResultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (generalResultBean.getResult() != WebUrl.SUCCESS) {
                            showToast(generalResultBean.getMsg());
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
}
