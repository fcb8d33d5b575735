/*
 * Lists entries fetched from the server and opens RealPlayActivity for the device serial and
 * channel of a tapped item. On start it shows a greeting overlay that closes on tap or after 5
 * seconds through handler. It then makes sure App holds an access token: if the token is empty it
 * fetches one, stores it and loads the list; otherwise it loads the list at once. getData appends
 * the server's entries to dataBeen and refreshes the adapter.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.App;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.TeaGardenAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.TeaGardenListBean;
import com.lorlevel.zedaoapp.bean.YSTokenBean;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class TeaGardenActivity extends BaseActivity {
    private RecyclerView rv_list;
    /**
     * Filled only by getData, which appends without clearing first.
     */
    private List<TeaGardenListBean.TeaGardenBean> dataBeen;
    private TeaGardenAdapter teaGardenAdapter;
    /**
     * Greeting overlay; it is made visible in initMask and hidden by iv_close or by the delayed
     * handler message.
     */
    private RelativeLayout ll_mask;
    private ImageView iv_close;
    private TextView tv_garden_name;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tea_garden;
    }

    @Override
    protected void initValue() {
        dataBeen = new ArrayList<>();
        teaGardenAdapter = new TeaGardenAdapter(mContext, dataBeen);
    }

    @Override
    protected void initView() {
        initTitle("我的茶园");
        rv_list = $(R.id.rv_list);
        ll_mask = $(R.id.ll_mask);
        tv_garden_name = $(R.id.tv_garden_name);
        iv_close = $(R.id.iv_close);
        // The overlay is shown and its timer started before any network work. The list request
        // waits until checkAccessToken has a token.
        initMask();
        setData();
        checkAccessToken();
        addListener();
    }

    private void initMask(){
        ll_mask.setVisibility(View.VISIBLE);
        // Fills the greeting template with the stored user's garden name.
        tv_garden_name.setText(String.format("尊贵的%s庄园主",SpUserUtils.getUser().getGarden_name()));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_mask.setVisibility(View.GONE);
            }
        });
        // Hides the overlay after 5000 ms through handler. If iv_close was tapped earlier, the
        // message just sets GONE again.
        handler.sendEmptyMessageDelayed(Msg_Mask_Close,5000);
    }
    private void addListener() {
        teaGardenAdapter.setOnItemClickListener(new TeaGardenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String deviceSerial, int channelNo) {
                // App.initEz is called on every tap, before RealPlayActivity starts with the sn
                // and channel extras.
                App.getInstance().initEz();
                Intent intent = new Intent(mContext, RealPlayActivity.class);
                intent.putExtra("sn", deviceSerial);
                intent.putExtra("channel", channelNo);
                startActivity(intent);
            }
        });
    }

    private void setData() {

        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(teaGardenAdapter);

    }

    /**
     * Loads the entry list. A success with null data adds nothing, a non-success result shows the
     * server message, and the adapter is notified in both cases; a network error only closes the
     * loading dialog.
     */
    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getTeaGarden)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        Gson gson = new Gson();
                        TeaGardenListBean teaGardenListBean = gson.fromJson(response.body(), TeaGardenListBean.class);
                        if (teaGardenListBean.getResult() == WebUrl.SUCCESS) {
                            if (teaGardenListBean.getData() != null) {
                                dataBeen.addAll(teaGardenListBean.getData());
                            }
                        } else {
                            showToast(teaGardenListBean.getMsg());
                        }
                        teaGardenAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });
    }

    private void checkAccessToken() {
        // When the token is empty, it is fetched and stored, and only then is getData called, so
        // the list request follows a stored token. If the token response fails or carries no data,
        // getData is not called and the list stays empty.
        if (App.getInstance().getAccessToken().isEmpty()) {
            LoadDialog.showLoad(mContext);
            HttpUtils.getInsance().get(mContext, WebUrl.getAccessToken)
                    .excute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LoadDialog.dismissLoad();
                            LogUtils.e(TAG, "getData-body：" + response.body());
                            Gson gson = new Gson();
                            YSTokenBean ySTokenBean = gson.fromJson(response.body(), YSTokenBean.class);
                            if (ySTokenBean.getResult() == WebUrl.SUCCESS) {
                                if (ySTokenBean.getData() != null) {
                                    App.getInstance().setAccessToken(ySTokenBean.getData().getAccessToken());
                                    getData();
                                }
                            } else {
                                showToast(ySTokenBean.getMsg());
                            }
                            teaGardenAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LoadDialog.dismissLoad();
                            LogUtils.e(TAG, "onError");

                        }
                    });

        } else {
            getData();
        }
    }
    /**
     * Message code for the overlay auto-close posted in initMask.
     */
    private static final int Msg_Mask_Close = 0x101;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the activity; it only hides ll_mask.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Msg_Mask_Close)
                ll_mask.setVisibility(View.GONE);
        }

    };
}
