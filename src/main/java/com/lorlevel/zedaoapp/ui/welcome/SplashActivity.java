/*
 * Runs the launch screen: until the user has accepted the privacy dialog once (stored as
 * privacy_confirm = 1), nothing else starts, and declining closes the activity. After consent,
 * initData starts the SDK, a token login, the boot-image request and a Timer. The Timer ticks once
 * a second on its own thread and posts to handler, which updates the countdown label on the main
 * thread and opens MainActivity when the count runs out. Tapping the label skips the wait, and
 * tapping a loaded boot image opens MainActivity with that image attached. The login result is
 * shared through Constants.isLogin and an EventBus event.
 */
package com.lorlevel.zedaoapp.ui.welcome;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.utils.LogUtils;
import com.base.lib.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.App;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.LoginResultBean;
import com.lorlevel.zedaoapp.bean.SplashBean;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.ui.MainActivity;
import com.lorlevel.zedaoapp.ui.dialog.PrivacyRemainDialog;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity {

    /**
     * Seconds left, decremented on the Timer thread before each message is sent. Starting at 4
     * with a first tick at delay 0, the label shows 3s, 2s, 1s and 0s, and the fifth tick (count
     * -1) leaves the screen, about four seconds after the timer starts.
     */
    private int count = 4;
    private Timer timer;
    private TextView tv_count;
    private ImageView img_splash;
    private SplashBean bean;

    private final int COUNT_TIMER = 4096;
    /**
     * Created without a Looper argument while the activity is constructed, so it is bound to the
     * main thread and may touch views. Every message is handled as a countdown tick, since
     * msg.what is not checked.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements before posting, so count here is 3 or lower; 0 to 3 are
            // displayed, and the only other value, a negative one, ends the splash.
            if (count >=0 && count <= 3) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(count +"s");
            } else {
                // Stopped here, as the skip tap does: a tick before onDestroy would open MainActivity again.
                stopTimer();
                jump(MainActivity.class);
                finish();
            }
        }
    };

    private boolean isLoadImg = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

        tv_count = $(R.id.tv_count);
        img_splash = $(R.id.img_splash);

        addListener();
        // A stored 1 means consent was given on an earlier launch; any other value, including the
        // default 0 when nothing is stored, shows the dialog.
        if(SpUtils.getInstance().readInt("privacy_confirm", 0) == 1){
            initData();
        }else{
            PrivacyRemainDialog dialog = new PrivacyRemainDialog(mContext);
            dialog.setOnEventListener(new PrivacyRemainDialog.OnEventListener() {
                @Override
                public void onCertain() {
                    // Saved before initData, so later launches skip the dialog.
                    SpUtils.getInstance().saveInt("privacy_confirm", 1);
                    initData();
                }

                @Override
                public void onCancel() {
                    // Declining closes the splash without starting the SDK, the requests or the
                    // timer.
                    finish();
                }

                @Override
                public void onDismiss() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Starts both requests and the countdown together. The requests are asynchronous, so the
     * countdown does not wait for them, and MainActivity may open before either one answers.
     */
    private void initData() {
        //SDK加载
        App.getInstance().initSDK();

        loginByTokenHttp();

        getImg();

        timer = new Timer();
        // Repeats every 1000 ms with no initial delay, so the first decrement to 3 happens at
        // once. The task runs on the Timer's thread, so it only changes count and hands all
        // display work to handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                count--;
                handler.sendEmptyMessage(COUNT_TIMER);
            }
        }, 0, 1000);
    }

    @Override
    protected void initValue() {

    }

    private void addListener() {

        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the rest of the countdown and goes straight to MainActivity.
                stopTimer();
                jump(MainActivity.class);
                finish();
            }
        });

        img_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the same conditions getImg checks before loading the picture, so the
                // tap only acts when a successful response carried at least one boot image;
                // otherwise it is ignored.
                if (bean != null && bean.getResult() == WebUrl.SUCCESS
                        && bean.getData() != null
                        && bean.getData().getBootImgs() != null
                        && bean.getData().getBootImgs().size() >= 1) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("isSplashJump", true); //从闪屏跳转到主界面的flag
                    // The first boot image is passed whole under data, with isSplashJump set, for
                    // MainActivity to read; the cast requires that element to be Serializable.
                    intent.putExtra("data", (Serializable) bean.getData().getBootImgs().get(0));
                    startActivity(intent);
                    if(timer != null){
                        timer.cancel();
                        timer = null;
                    }
                    // Cancelling the timer stops new ticks, and removing queued COUNT_TIMER
                    // messages stops a tick already posted from reaching handleMessage and opening
                    // MainActivity a second time.
                    handler.removeMessages(COUNT_TIMER);
                    finish();
                }
            }
        });
    }

    private void loginByTokenHttp(){
        HttpUtils.getInsance().get(this, WebUrl.loginByToken)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        LogUtils.e(TAG, "response-body：" + response.body());
                        Gson gson = new Gson();

                        // This local bean shadows the SplashBean field, which this callback leaves
                        // untouched.
                        LoginResultBean bean = gson.fromJson(response.body(), LoginResultBean.class);
                        // Only a result equal to WebUrl.SUCCESS counts as logged in. Any other
                        // result, and a failed request, set Constants.isLogin to false, and only
                        // success posts the event so subscribers can react.
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            //保存用户信息
                            SpUserUtils.saveUser(bean.getData().getUserInfo());
                            Constants.isLogin = true;
                            
                            EventBus.getDefault().post(new OnLoginStateChangeEvent());

                        } else {
                            Constants.isLogin = false;
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        LogUtils.e(TAG, "onError");
                        Constants.isLogin = false;
                    }
                });
    }

    private void getImg(){
        HttpUtils.getInsance().get(this, WebUrl.start)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        LogUtils.e(TAG, "response-body：" + response.body());
                        Gson gson = new Gson();
                        // Stored in the field so the image tap can read the same response later.
                        bean = gson.fromJson(response.body(), SplashBean.class);
                        // The picture is loaded only for a successful response with at least one
                        // boot image; count <= 3 already holds once the first tick has run.
                        if (count <= 3 && bean.getResult() == WebUrl.SUCCESS
                                && bean.getData() != null
                                && bean.getData().getBootImgs() != null
                                && bean.getData().getBootImgs().size() >= 1) {
                            isLoadImg = true;
                            loadImg(bean.getData().getBootImgs().get(0).getBimgobject(), img_splash);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        LogUtils.e(TAG, "onError");
                    }
                });
    }


    private void loadImg(String url, ImageView img){
        // Nothing is loaded once the activity is finishing, as when the response arrives after the
        // countdown or a tap has already left the screen.
        if(isFinishing()){

        } else {
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .into(img);
        }
    }

    private void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the Timer so its thread stops posting ticks once the activity is gone; when
        // initData never ran, timer is null and this does nothing.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //不允许返回键退出应用
    }
}
