/*
 * Settings screen for two push switches, system and logistics, mirrored in isSystemOpen and
 * isLogsticsOpen. getData loads both states on start, selects each switch image to match, and
 * shows the summary text as opened when either switch is on. Tapping an open switch asks for
 * confirmation in a dialog before a close request is sent; tapping a closed one sends an open
 * request directly. set sends the switch type and target value. Only a successful reply updates
 * the flag, the image and the summary, so the screen follows the server's accepted state.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.MsgStateBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 消息设置
 */
public class MsgSetActivity extends BaseActivity {

    private TextView tv_msg_state;
    private ImageView img_logistics;
    private ImageView img_system;

    /**
     * Both flags start false. Until getData succeeds, both switches read as closed and a tap sends
     * an open request.
     */
    private boolean isLogsticsOpen = false;
    private boolean isSystemOpen = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_set;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.msg_set));
        img_logistics = $(R.id.img_logistics);
        img_system = $(R.id.img_system);
        tv_msg_state = $(R.id.tv_msg_state);

        addListener();
        getData();
    }

    private void addListener() {
        img_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logistics switch is type 1. Closing it needs the user's confirmation, while
                // opening it does not.
                if (isLogsticsOpen) {
                    RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.close_logistics_promote_remain));
                    remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                        // Only confirming sends the close request. Cancel and dismiss leave the
                        // switch and the flags unchanged.
                        @Override
                        public void onCertain() {
                            set(1, 0);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    remainDialog.show();
                } else {
                    set(1, 1);
                }
            }
        });

        img_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system switch is type 0 and follows the same confirm-to-close rule as the
                // logistics switch.
                if (isSystemOpen) {
                    RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.close_system_promote_remain));
                    remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                        @Override
                        public void onCertain() {
                            set(0, 0);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    remainDialog.show();
                } else {
                    set(0, 1);
                }
            }
        });
    }

    /**
     * 获取信息推送状态
     */
    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getMsgPushInfo)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "delete-body：" + response.body());
                        MsgStateBean delInfoBean = new Gson().fromJson(response.body(), MsgStateBean.class);
                        if (WebUrl.SUCCESS == delInfoBean.getResult()) {
                            // Index 0 holds the system state and index 1 the logistics state, and
                            // a value of 1 means open. A list with fewer than two entries leaves
                            // both flags as they were, though the images and summary are still
                            // refreshed from them.
                            if (delInfoBean.getData() != null && delInfoBean.getData().getNoticeStatus() != null && delInfoBean.getData().getNoticeStatus().size() >= 2) {
                                isSystemOpen = delInfoBean.getData().getNoticeStatus().get(0) == 1;
                                isLogsticsOpen = delInfoBean.getData().getNoticeStatus().get(1) == 1;
                            }
                            // The summary reads opened if at least one switch is on. For example,
                            // system 0 and logistics 1 still shows opened.
                            if (isSystemOpen || isLogsticsOpen) {
                                tv_msg_state.setText(R.string.opened);
                            } else {
                                tv_msg_state.setText(R.string.close_txt);
                            }
                            // The selected state of each image is the visual on/off marker for its
                            // switch.
                            img_logistics.setSelected(isLogsticsOpen);
                            img_system.setSelected(isSystemOpen);
                        } else {
                            showToast(delInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error the flags, images and summary keep their earlier
                        // values.
                        showToast(getString(R.string.net_error));
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 设置推送状态
     */
    private void set(int type, int val) {//设置推送状态
        // The handlers send val 1 to open a switch and 0 to close it. The flags change only after
        // the server reports success, so a rejected or failed request leaves the switch images as
        // they were.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.setMessageSwitch)
                .addParam("type", type)
                .addParam("val", val)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "delete-body：" + response.body());
                        GeneralResultBean delInfoBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == delInfoBean.getResult()) {
                            // type 0: system push, otherwise logistics push; val 1 means open
                            if (type == 0) {
                                isSystemOpen = val == 1;
                                img_system.setSelected(isSystemOpen);
                            } else {
                                isLogsticsOpen = val == 1;
                                img_logistics.setSelected(isLogsticsOpen);
                            }
                            // The summary is recomputed from both flags. Closing one switch turns
                            // it to closed only when the other switch is already off.
                            if (isSystemOpen || isLogsticsOpen) {
                                tv_msg_state.setText(R.string.opened);
                            } else {
                                tv_msg_state.setText(R.string.close_txt);
                            }
                        } else {
                            // A non-success result leaves both flags and images untouched and only
                            // shows the server message.
                            showToast(delInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showToast(getString(R.string.net_error));
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
