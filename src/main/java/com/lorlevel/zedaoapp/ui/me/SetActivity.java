/*
 * Builds the settings screen: it shows the image-cache size and the personalised-recommendation
 * state taken from the stored user, and routes taps to sub-screens, web pages, cache clearing,
 * logout and the recommendation toggle. Cache clearing and logout each go through a RemainDialog
 * and act only on confirm. The recommendation toggle works out the opposite of the stored flag and
 * confirms it with an AlertDialog, then sends it to the server. Only after a success code is the
 * new value saved to the stored user and MSG_UPDATE_UI posted to handler, which re-reads the
 * stored user to refresh the label.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.base.lib.utils.SpUtils;
import com.glide.lib.GlideCatchUtil;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.UserInfoBean;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class SetActivity extends BaseActivity {
    private TextView tv_msg_set, tv_cache,tv_recommend;
    private LinearLayout llt_cache,llt_about,llt_user_agree,llt_privacy,ll_recommend;

    private Button btn_exit;

    /**
     * Message code that handler turns into an updateUI call after the server accepts a
     * recommendation change.
     */
    private final int MSG_UPDATE_UI=0x1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initValue() {
        setStatusBarDarkMode();
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.set));
        tv_msg_set = $(R.id.tv_msg_set);
        llt_cache = $(R.id.llt_cache);
        llt_about = $(R.id.llt_about);
        tv_cache = $(R.id.tv_cache);
        btn_exit = $(R.id.btn_exit);
        llt_user_agree = $(R.id.llt_user_agree);
        llt_privacy = $(R.id.llt_privacy);
        ll_recommend = $(R.id.ll_recommend);
        tv_recommend = $(R.id.tv_recommend);
        setData();
        addListener();
    }
    private void setData(){
        // The cache text comes straight from GlideCatchUtil. The recommend label reads the stored
        // user: 1 gets the enabled label and any other value the disabled one.
        tv_cache.setText(GlideCatchUtil.getInstance().getCacheSize());
        if(SpUserUtils.getUser().getEnable_recommend()==1){
            tv_recommend.setText("开启");
        }else{
            tv_recommend.setText("关闭");
        }
    }
    private void addListener() {
        llt_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
            }
        });
        tv_msg_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MsgSetActivity.class));
            }
        });

        llt_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.clear_cache_remain));
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        GlideCatchUtil.getInstance().cleanCatchDisk();
                        // A fixed zero string is shown here; the cache size is not read again
                        // after cleaning.
                        tv_cache.setText("0.0MB");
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

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.login_out_remain));
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        // Storage is wiped and the login flag cleared before the event is posted,
                        // so subscribers to OnLoginStateChangeEvent already see the logged-out
                        // state, and only then does the screen finish.
                        SpUtils.getInstance().clear();
                        Constants.isLogin = false;
                        EventBus.getDefault().post(new OnLoginStateChangeEvent());
                        finish();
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
        llt_user_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both legal pages open in GeneralWebActivity, with the page title and the WebUrl
                // address passed as the title and url extras.
                Intent intent=new Intent(mContext,GeneralWebActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url",WebUrl.user_agree);
                startActivity(intent);
            }
        });
        llt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,GeneralWebActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",WebUrl.privacy);
                startActivity(intent);
            }
        });
        ll_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target value is the opposite of the stored flag: 1 becomes 0, and 0 or any
                // other value becomes 1. The matching prompt text is chosen at the same time.
                int enable_recommend=SpUserUtils.getUser().getEnable_recommend();

                String remainMsg="";
                if(enable_recommend==1){
                    enable_recommend=0;
                    remainMsg="关闭个性化推荐后，将不再推荐个性化内容";
                }else {
                    enable_recommend=1;
                    remainMsg="请确认开启个性化推荐，开启后将推荐个性化内容";
                }
                // Copied to a final local because enable_recommend is reassigned above and so
                // cannot be captured by the anonymous dialog listener.
                final int finalEnableRecommend=enable_recommend;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提醒").setMessage(remainMsg).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is stored until the server answers; the negative button only
                        // closes the dialog.
                        enableRecommend(finalEnableRecommend);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog create = builder.create();
                create.show();
            }
        });

    }
    /**
     * Sends enable_recommend (0 or 1) to WebUrl.enableRecommend. Only a SUCCESS result updates the
     * stored user, so the label changes only after the server accepts. A non-success code shows
     * the server message, and a network error just closes the loading dialog.
     */
    private void enableRecommend(int enable_recommend) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.enableRecommend)
                .addParam("enable_recommend",enable_recommend)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        Gson gson=new Gson();
                        GeneralResultBean generalResultBean=gson.fromJson(response.body(),GeneralResultBean.class);
                        if(WebUrl.SUCCESS==generalResultBean.getResult()){
                            UserInfoBean userInfoBean=SpUserUtils.getUser();
                            userInfoBean.setEnable_recommend(enable_recommend);
                            SpUserUtils.saveUser(userInfoBean);
                            // The refresh is posted through handler instead of calling updateUI
                            // directly, so it runs on handler's looper.
                            handler.sendEmptyMessage(MSG_UPDATE_UI);
                        }else{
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

    /**
     * The no-argument constructor binds the handler to the looper of the thread that creates the
     * activity. Only MSG_UPDATE_UI is acted on.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MSG_UPDATE_UI){
                updateUI();
            }
        }
    };

    /**
     * Re-reads the stored user rather than the value just sent, so it shows whatever saveUser
     * persisted, using the same rule as setData: 1 is enabled, anything else disabled.
     */
    private void updateUI(){
        if(SpUserUtils.getUser().getEnable_recommend()==1){
            tv_recommend.setText("开启");
        }else{
            tv_recommend.setText("关闭");

        }
    }


}
