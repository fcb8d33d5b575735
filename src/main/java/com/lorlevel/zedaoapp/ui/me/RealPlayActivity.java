/*
 * Shows a live video stream from one camera channel of a device, named by the "sn" and "channel"
 * intent extras, and lets the user stop and restart it, change quality and steer the camera.
 * initView loads the device info on a background thread, and the result message makes the
 * main-thread handler call startPlay. The player then reports progress, success or failure to that
 * same handler, which drives the status field, the loading overlay and the control buttons. While
 * playing, a one-second timer posts flow-rate updates, while quality changes and PTZ moves run off
 * the main thread and report back through the handler or the log. onStop releases the player and
 * onResume starts it again.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.NetUtils;
import com.lorlevel.zedaoapp.App;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealPlayActivity extends BaseActivity {

    private SurfaceView sv_play;
    private SurfaceHolder mSHolder;
    private RelativeLayout rlt_player_container;
    private LinearLayout llt_load;
    private TextView tv_progress, tv_remain, tv_zoom_in, tv_zoom_out;
    private ImageButton imb_play, imb_sound;
    private Button bt_play_quality_mode;
    private TextView tv_play_flow_rate;
    private CheckTextButton ctb_fullscreen;
    private ImageView img_up_full, img_down_full, img_left_full, img_right_full;

    private EZPlayer mPlayer;
    /**
     * Playback state as this class sets it: 0 while a start is under way, 3 after the player
     * reports success, and 2 after a stop or a failure. The play button, zoom, drag and the
     * quality picker all branch on it.
     */
    private int mStatus = 0;    // status of play
    private LocalInfo mLocalInfo = null;
    /**
     * Height-to-width ratio for the video view; 0.5625 is 9/16.
     */
    private float mRealRatio = 0.5625F;
    /**
     * Never reassigned in this class, so setRealPlaySvLayout always takes the portrait branch that
     * subtracts the navigation bar height.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private CustomTouchListener mPlayTouchListener = null;

    private PopupWindow mQualityPopupWindow = null;
    /**
     * Level shown on the quality button and disabled in the picker. It starts at HD, changes only
     * after the cloud call in setQualityMode succeeds, and falls back to FLUNET when that call
     * fails.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * At most one flow-rate timer exists at a time; null when none is running.
     */
    private Timer timer;

    /**
     * Zoom scale of the pinch under way, or 0 when none is; see startZoom.
     */
    private float mZoomScale = 0f;
    /**
     * Scale last passed to setPlayScaleUI, starting at 1, which means no digital zoom.
     */
    private float mPlayScale = 1.0F;
    private int cameraNo;
    private String serialNo;
    private EZDeviceInfo ezDeviceInfo;
    /**
     * These codes sit in the 0x999x range, apart from the small player codes the handler also
     * switches on.
     */
    private final int MSG_UPDATE_FLOW_RATE = 0x9990;
    private final int MSG_GET_DEVICE_INFO = 0x9991;
    private final int MSG_GET_DEVICE_INFO_fail = 0x9995;//获取设备信息失败
    public static final int MSG_UPDATE_DATA = 0x1002;

    private final int MSG_SET_PLAY_LEVEL_SUCCESS = 0x9992;
    private final int MSG_SET_PLAY_LEVEL_FAIL = 0x9993;
    private final int MSG_GET_DEVICE_INFO_TO_MONITOR_HISTORY = 0x9994;
    /**
     * Cumulative stream byte count seen at the previous one-second tick, used to turn the player's
     * running total into a per-second rate.
     */
    private long mStreamFlow = 0;
    /**
     * Created with the activity on the main thread, so it handles the player's status codes and
     * this class's own messages there. All view updates from background work go through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 126: // MSG_REALPLAY_CONNECTION_START
                    LogUtils.e(TAG, "MSG_REALPLAY_CONNECTION_START");
                    // Progress climbs 0, 20, 40, 60, 80 as the player reports each stage, and each
                    // step appears 500 ms later through updateprogerss.
                    updateprogerss(60);
                    break;
                case 127: // MSG_REALPLAY_CONNECTION_SUCCESS
                    LogUtils.e(TAG, "MSG_REALPLAY_CONNECTION_SUCCESS");
                    updateprogerss(80);
                    break;
                case 125: // MSG_REALPLAY_PLAY_START
                    LogUtils.e(TAG, "MSG_REALPLAY_PLAY_START");
                    updateprogerss(40);
                    break;
                case 102: // MSG_REALPLAY_PLAY_SUCCESS
                    LogUtils.e(TAG, "MSG_REALPLAY_PLAY_SUCCESS");
                    // Status 3 is what unlocks zoom, drag and the quality picker. Success also
                    // starts the flow timer and hides the loading overlay.
                    mStatus = 3;
                    imb_play.setBackgroundResource(R.drawable.play_stop_selector);
                    setOpEnable(true);
                    startUpdateFlowTimer();
                    setVideoLevel();
                    llt_load.setVisibility(View.GONE);
                    break;
                case 103: // MSG_REALPLAY_PLAY_FAIL
                    // onPlayFail sets status 2 and shows the text; onRealPlayFail then writes the
                    // same text and logs the player's error code taken from msg.obj.
                    onPlayFail("播放失败");
                    ErrorInfo data = (ErrorInfo) msg.obj;
                    onRealPlayFail(data.errorCode);

                    break;
                case MSG_GET_DEVICE_INFO:
                    LoadDialog.dismissLoad();
                    // Device and camera info are stored by now, so startPlay's null checks pass.
                    startPlayPre();
                    break;
                case MSG_UPDATE_FLOW_RATE:
                    checkRealPlayFlow();
                    break;
                case MSG_GET_DEVICE_INFO_fail:
                    LoadDialog.dismissLoad();
                    break;
                case MSG_SET_PLAY_LEVEL_SUCCESS:
                    LoadDialog.dismissLoad();
                    // A running stream is stopped and restarted so playback resumes after the
                    // level change.
                    afterSetPlayLevel();
                    setVideoLevel();
                    break;
                case MSG_SET_PLAY_LEVEL_FAIL:
                    LoadDialog.dismissLoad();
                    // On failure the stream is stopped rather than restarted, and the label shows
                    // the FLUNET fallback that setQualityMode stored.
                    stopPlay();
                    tv_remain.setVisibility(View.VISIBLE);
                    tv_remain.setText("播放失败");
                    setVideoLevel();
                    break;

                case 100: // MSG_GET_CAMERA_INFO_SUCCESS
                    LogUtils.e(TAG, "MSG_GET_CAMERA_INFO_SUCCESS");
                    updateprogerss(20);
                    break;
            }
        }
    };
    /**
     * Hold-to-move controls for the arrow and zoom views. Pressing sends a START command and
     * releasing or cancelling sends the matching STOP, so the camera moves only while the finger
     * is down.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.img_up_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                    } else if (v.getId() == R.id.img_down_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                    } else if (v.getId() == R.id.img_left_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                    } else if (v.getId() == R.id.img_right_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                    } else if (v.getId() == R.id.tv_zoom_in) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTART);
                    } else if (v.getId() == R.id.tv_zoom_out) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTART);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.img_up_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    } else if (v.getId() == R.id.img_down_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    } else if (v.getId() == R.id.img_left_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    } else if (v.getId() == R.id.img_right_full) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    } else if (v.getId() == R.id.tv_zoom_in) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    } else if (v.getId() == R.id.tv_zoom_out) {
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    }
                    break;
            }
            // Consuming every event, ACTION_DOWN included, is what makes Android deliver the later
            // UP or CANCEL; returning false would leave the camera moving with no STOP sent.
            return true;
        }
    };
    /**
     * Keeps mSHolder pointing at the live surface, so a player created later in initPlayer gets
     * it, and hands each new or changed surface to an existing player.
     */
    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mPlayer != null) {
                mPlayer.setSurfaceHold(holder);
            }
            mSHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mPlayer != null) {
                mPlayer.setSurfaceHold(holder);
            }
            mSHolder = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                // Detaches the player from a surface that is gone. Setting mSHolder to null makes
                // the next initPlayer fall back to sv_play's holder.
                mPlayer.setSurfaceHold(null);
            }
            mSHolder = null;
        }
    };
    private EZCameraInfo mCameraInfo=null;
    /**
     * Lives for the whole activity and is shut down in onDestroy.
     */
    private final ExecutorService mPtzExecutor = Executors.newSingleThreadExecutor();
    @Override
    protected int getLayoutId() {
        return R.layout.act_real_play;
    }

    @Override
    protected void initValue() {
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mLocalInfo.setScreenWidthHeight(metrics.widthPixels, metrics.heightPixels);
        float density = getResources().getDisplayMetrics().density;
        // The navigation bar height is estimated as 25 dp rounded up to whole pixels; for example,
        // density 2.75 gives ceil(68.75) = 69 px.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * density));
        serialNo = getIntent().getStringExtra("sn");
        // Channel defaults to 1 when the extra is absent. It must equal a camera number in the
        // device's camera list, or startPlay keeps returning early.
        cameraNo = getIntent().getIntExtra("channel", 1);
    }

    @Override
    protected void initView() {
        initTitle("", "", "", true, R.drawable.ic_left_white, -1);
        rlt_player_container = $(R.id.rlt_player_container);
        sv_play = $(R.id.sv_play);
        mSHolder = sv_play.getHolder();
        llt_load = $(R.id.llt_load);
        tv_progress = $(R.id.tv_progress);

        imb_play = $(R.id.imb_play);
        imb_sound = $(R.id.imb_sound);
        bt_play_quality_mode = $(R.id.bt_play_quality_mode);
        tv_play_flow_rate = $(R.id.tv_play_flow_rate);
        ctb_fullscreen = $(R.id.ctb_fullscreen);
        tv_remain = $(R.id.tv_remain);

        tv_zoom_in = $(R.id.tv_zoom_in);
        tv_zoom_out = $(R.id.tv_zoom_out);
        img_up_full = $(R.id.img_up_full);
        img_down_full = $(R.id.img_down_full);
        img_left_full = $(R.id.img_left_full);
        img_right_full = $(R.id.img_right_full);
        // setData needs sv_play and the views looked up above. getDeviceInfo comes last and leads,
        // through the handler, to the first real startPlay.
        setData();
        addListener();
        getDeviceInfo(serialNo, true);
    }

    /**
     * Every start path goes through here to startPlay: device info arriving, onResume, the play
     * button and a level change.
     */
    private void startPlayPre() {
        startPlay();
    }

    /**
     * Creates a player for the given serial number and camera number, registers the activity's
     * handler for its status messages and attaches the surface. The added callback keeps the
     * surface in step afterwards.
     */
    private void initPlayer(String url, int num, String secretKey, SurfaceHolder ssk) {
        mPlayer = App.getEZ().createPlayer(url, num);
        if (ssk == null) {
            ssk = sv_play.getHolder();
        }
        mPlayer.setPlayVerifyCode(secretKey);
        mPlayer.setHandler(handler);
        ssk.addCallback(callback);
        mPlayer.setSurfaceHold(ssk);
    }

    private void startPlay() {
        // Nothing happens without a network, or before getDeviceInfo has stored both the device
        // and its matching camera. The onResume call can therefore come too early, and the
        // handler's device-info message starts playback instead.
        if (!NetUtils.hasNet()) return;
        if (ezDeviceInfo == null || mCameraInfo == null) return;
        sv_play.setVisibility(View.VISIBLE);
        tv_remain.setVisibility(View.GONE);
        mStatus = 0;
        // stopPlay nulls mPlayer, so each restart builds a fresh player, and the verify code
        // passed is empty.
        if (mPlayer == null) {
            initPlayer(serialNo, cameraNo, "", mSHolder);
        }
        mPlayer.startRealPlay();
        llt_load.setVisibility(View.VISIBLE);
        updateprogerss(0);
    }

    private void setData() {

        App.getEZ().setAccessToken(App.getInstance().getAccessToken());
        // Gesture handler on the video surface. Zoom and drag are allowed only in status 3, and
        // drag also needs a device that supports PTZ.
        mPlayTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float zoom) {
                if (mStatus != 3) return false;
                return true;
            }

            @Override
            public boolean canDrag(int direction) {
                if (mStatus != 3) return false;
                if (mPlayer == null || ezDeviceInfo == null) {
                    return false;
                }

                // Directions 0 to 3 are accepted, and both pairs apply the same PTZ test; any
                // other direction value is refused.
                if (direction == 0 || 1 == direction) {
                    if (ezDeviceInfo.isSupportPTZ()) {
                        return true;
                    }
                } else if (2 == direction || 3 == direction) {
                    if (ezDeviceInfo.isSupportPTZ()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onSingleClick() {
                LogUtils.e("EzRealPlayer", "onSingleClick");
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
                LogUtils.e("EzRealPlayer", "onDoubleClick");
            }

            @Override
            public void onZoom(float scale) {
                LogUtils.e("EzRealPlayer", "onZoom：" + scale);
                // Pinch zoom is tracked only for devices that report zoom support.
                if (mPlayer == null || ezDeviceInfo == null || !ezDeviceInfo.isSupportZoom()) {
                    return;
                }
                startZoom(scale);
            }

            @Override
            public void onDrag(int direction, float distanceX, float distanceY) {
                LogUtils.e("EzRealPlayer", "onDrag：" + direction);
                if (mPlayer == null) {
                    return;
                }
                startDrag(direction, distanceX, distanceY);
            }

            @Override
            public void onEnd(int type) {
                LogUtils.e("EzRealPlayer", "onEnd：" + type);
                if (mPlayer == null) {
                    return;
                }
                // Ending a gesture stops any drag first, then a zoom if the device supports zoom.
                stopDrag(false);
                if (mPlayer == null || ezDeviceInfo == null || !ezDeviceInfo.isSupportZoom()) {
                    return;
                }
                stopZoom();
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                LogUtils.e("EzRealPlayer", "onZoomChange：" + scale);
                LogUtils.e(TAG, "onZoomChange:" + scale);
                if (mPlayer == null) {
                    return;
                }
                if (ezDeviceInfo == null) {
                    return;
                }
                if (mStatus != 3) {
                    return;
                }
                LogUtils.e("EzRealPlayer", "onZoomChange：mStatus == RealPlayStatus.STATUS_PLAY");
                // scales just above 1 are raised to 1.1
                if (scale > 1.0F && scale < 1.1F) {
                    scale = 1.1F;
                }
                setPlayScaleUI(scale, oRect, curRect);
            }
        };
        sv_play.setOnTouchListener(mPlayTouchListener);
        setRealPlaySvLayout();
    }

    /**
     * Sizes the video view and its container from the screen metrics stored in initValue, then
     * matches the touch listener's scale area to the view.
     */
    private void setRealPlaySvLayout() {
        LogUtils.e(TAG, "mLocalInfo.getScreenWidth():" + mLocalInfo.getScreenWidth());
        LogUtils.e(TAG, "mLocalInfo.getScreenHeight():" + mLocalInfo.getScreenHeight());
        int screenWidth = mLocalInfo.getScreenWidth();
        // In portrait the estimated navigation bar height comes off the screen height; for
        // example, 2340 - 69 = 2271 px.
        int screenHeight = mOrientation == Configuration.ORIENTATION_PORTRAIT ? mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight()
                : mLocalInfo.getScreenHeight();
        // The fourth argument is a 9:16 default height derived from the screen width; for example,
        // 1080 * 0.5625 = 607.5, truncated to 607 px. The returned width and height size the
        // surface and the scale area.
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625F), screenWidth, screenHeight);

        LogUtils.e(TAG, "screenWidth:" + screenWidth);
        LogUtils.e(TAG, "screenHeight:" + screenHeight);
        RelativeLayout.LayoutParams VideoViewParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, realPlaySvlp.height);
        LogUtils.e(TAG, "realPlaySvlp.width:" + realPlaySvlp.width);
        LogUtils.e(TAG, "realPlaySvlp.height:" + realPlaySvlp.height);
        RelativeLayout.LayoutParams VideoViewParams = new RelativeLayout.LayoutParams(
                realPlaySvlp.width, realPlaySvlp.height);
        sv_play.setLayoutParams(VideoViewParams);
        FrameLayout.LayoutParams VideoViewParams2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        VideoViewParams2.gravity = Gravity.CENTER;
        // The container fills its FrameLayout parent and is centred in it.
        rlt_player_container.setLayoutParams(VideoViewParams2);
        mPlayTouchListener.setSacaleRect(4, 0, 0,
                realPlaySvlp.width, realPlaySvlp.height);
        // With mPlayScale still at 1 this returns at once; it resets the display region only if a
        // zoom had been applied.
        setPlayScaleUI(1.0f, null, null);
    }

    /**
     * The arrow and zoom views share onTouchListener, which tells them apart by id.
     */
    private void addListener() {
        tv_zoom_in.setOnTouchListener(onTouchListener);
        tv_zoom_out.setOnTouchListener(onTouchListener);
        img_up_full.setOnTouchListener(onTouchListener);
        img_down_full.setOnTouchListener(onTouchListener);
        img_left_full.setOnTouchListener(onTouchListener);
        img_right_full.setOnTouchListener(onTouchListener);
        imb_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than 2, a start still in progress included, makes the button
                // stop playback. Only after a stop or a failure does it start playback again.
                if (mStatus != 2) {
                    stopPlay();
                } else {
                    startPlayPre();
                }
            }
        });
        bt_play_quality_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only while playing, so setQualityMode finds a player.
                if (mStatus == 3) {
                    openQualityPopupWindow(bt_play_quality_mode);
                }
            }
        });
    }

    /**
     * Builds a new popup on each open, with one button per level; choosing a level calls
     * setQualityMode and closes the popup.
     */
    private void openQualityPopupWindow(View v) // 选择清晰度
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup group = (ViewGroup) layoutInflater.inflate(
                R.layout.realplay_quality_items, null, true);
        Button hdButton = (Button) group.findViewById(R.id.quality_hd_btn);
        hdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                mQualityPopupWindow.dismiss();
            }
        });

        Button balancedButton = (Button) group
                .findViewById(R.id.quality_balanced_btn);
        balancedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                mQualityPopupWindow.dismiss();
            }
        });

        Button fluentButton = (Button) group.findViewById(R.id.quality_flunet_btn);
        fluentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                mQualityPopupWindow.dismiss();
            }
        });

        // The current level's button is disabled, so picking it again cannot trigger a needless
        // change and restart.
        if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) { //当前为流畅，禁止选择
            fluentButton.setEnabled(false);
        } else if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED) { //当前为均衡，禁止选择
            balancedButton.setEnabled(false);
        } else if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD) { //当前为高清，禁止选择
            hdButton.setEnabled(false);
        }


        fluentButton.setVisibility(View.VISIBLE);
        balancedButton.setVisibility(View.VISIBLE);
        hdButton.setVisibility(View.VISIBLE);

        // Offsets in pixels: the popup sits 5 dp to the left with an 8 dp gap, and the popup is
        // 105 dp tall.
        int x_offset = -Utils.dip2px(this, 5.0F);
        int y_offset = Utils.dip2px(this, 8.0F);
        int dp120 = Utils.dip2px(this, 105);
        mQualityPopupWindow = new PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT,
                dp120, true);
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.e(TAG, "KEYCODE_BACK DOWN");
                // Clearing the field on dismiss means each open builds a fresh popup.
                mQualityPopupWindow = null;
            }
        });
        try {
            // A negative y lifts the popup above the anchor by the popup height plus the anchor
            // height plus the gap. For example, at density 2 with an 80 px button this is -(210 +
            // 80 + 16) = -306 px.
            mQualityPopupWindow.showAsDropDown(v, x_offset, -(dp120 + v.getHeight() + y_offset));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a player exists. The cloud call blocks, so it runs on a new thread and
     * reports back through the handler, which closes the loading dialog shown here.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        if (mPlayer != null) {
            LoadDialog.showLoad(mContext);
            new Thread() {
                @Override
                public void run() {
                    try {
                        App.getEZ().setVideoLevel(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), mode.getVideoLevel());
                        // The new level is stored before the success message, so the handler's
                        // label update reads it.
                        mCurrentQulityMode = mode;
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_PLAY_LEVEL_SUCCESS;
                        handler.sendMessage(msg);
                        LogUtils.i(TAG, "setQualityMode success");
                    } catch (BaseException e) {
                        // On failure the level is taken to be FLUNET, and the label and the picker
                        // show that afterwards.
                        mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = MSG_SET_PLAY_LEVEL_FAIL;
                        handler.sendMessage(msg);
                        LogUtils.i(TAG, "setQualityMode fail");
                    }
                }
            }.start();
        }
    }

    private void setPlayScaleUI(float scale, CustomRect oRect,
                                CustomRect curRect) {
        // Scale 1 clears digital zoom and is skipped when the scale is already 1. Any other scale
        // always sets the region from the two rectangles, even when the scale is unchanged.
        if (scale == 1.0f) {
            if (mPlayScale == scale) {
                return;
            }
            try {
                if (mPlayer != null) {
                    mPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }

        } else {
            if (mPlayScale == scale) {
                try {
                    if (mPlayer != null) {
                        mPlayer.setDisplayRegion(true, oRect, curRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                if (mPlayer != null) {
                    mPlayer.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        // Stored even when the player call threw, since the exception is only printed.
        mPlayScale = scale;
    }

    /**
     * Records only the direction of a pinch in mZoomScale: above 1.01 counts as zooming in,
     * anything else as zooming out. For example, from 0 a scale of 1.3 stores 1.3, a later 1.5
     * keeps 1.3, and 0.8 then flips the direction, resets to 0 and stores 0.8. No player call is
     * made.
     */
    private void startZoom(float scale) {
        if (mPlayer == null) {
            return;
        }
        boolean lastIsZoom = mZoomScale > 1.01;
        boolean nowIsZoom = scale > 1.01;
        //stop
        if (mZoomScale != 0.0f && lastIsZoom != nowIsZoom) {
            LogUtils.e(TAG, "startZoom stop:" + mZoomScale);
            mZoomScale = 0.0f;
        }
        //start
        if (scale != 0.0f) {
            if (mZoomScale == 0.0f || lastIsZoom != nowIsZoom) {
                mZoomScale = scale;
                LogUtils.e(TAG, "startZoom start:" + mZoomScale);
            }
        }
    }

    private void stopZoom() {
        if (mPlayer == null) {
            return;
        }
        // Clearing the tracked zoom lets the next pinch start fresh.
        if (mZoomScale != 0.0f) {
            LogUtils.e(TAG, "stopZoom stop:" + mZoomScale);
            mZoomScale = 0.0f;
        }
    }

    /**
     * The PTZ request is a blocking network call, so press and release commands run in order on
     * one background thread. The speed argument is always 1, and the result is only logged.
     */
    private void ptzOption(final EZConstants.EZPTZCommand ptzCmd, final EZConstants.EZPTZAction action) {
        mPtzExecutor.execute(new Runnable() {
            public void run() {
                boolean result = false;
                try {
                    result = App.getEZ().controlPTZ(serialNo, cameraNo, ptzCmd, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                LogUtils.e(TAG, "controlPTZ ptzCtrl result: " + result);
            }
        });
    }

    private void setOpEnable(boolean enable) {//设置下方按钮点击可用
        setOpEnable(enable, enable);
    }

    /**
     * stopPlay passes (false, true) so the play button stays usable for restarting while the other
     * controls go inactive. onPlayFail passes the same, so playback can be retried.
     */
    private void setOpEnable(boolean realPlayStartBtnEnable, boolean controlBtnEnbale) {
        // The second flag drives the play button and the first drives sound, quality and
        // fullscreen, so setOpEnable(true) enables them all. The icon shows stop while the status
        // is 3 and play otherwise.
        imb_play.setEnabled(controlBtnEnbale);
        if (mStatus == 3) {
            imb_play.setBackgroundResource(R.drawable.play_stop_selector);
        } else {
            imb_play.setBackgroundResource(R.drawable.play_play_selector);
        }
        imb_sound.setEnabled(realPlayStartBtnEnable);
        bt_play_quality_mode.setEnabled(realPlayStartBtnEnable);

        if (realPlayStartBtnEnable == false) {
            // Disabling the controls also resets the rate text to zero.
            tv_play_flow_rate.setText("0.00 k/s");
        }

        ctb_fullscreen.setEnabled(realPlayStartBtnEnable);
    }

    /**
     * Maps the current level to the button label. SUPERCLEAR shares the HD label, and any other
     * level shows "unknown".
     */
    private void setVideoLevel() {
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            bt_play_quality_mode.setText(R.string.quality_flunet);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            bt_play_quality_mode.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            bt_play_quality_mode.setText(R.string.quality_hd);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
            bt_play_quality_mode.setText(R.string.quality_hd);
        } else {
            bt_play_quality_mode.setText("unknown");
        }

    }

    /**
     * Stops, releases and nulls the player, so the next startPlay creates a new one, and status 2
     * makes the play button start again. Called from the play button, onStop, the quality-failure
     * message and afterSetPlayLevel.
     */
    private void stopPlay() {
        sv_play.setVisibility(View.GONE);
        mStatus = 2;
        imb_play.setBackgroundResource(R.drawable.play_play_selector);
        sv_play.setVisibility(View.GONE);
        stopUpdateFlowTimer();
        setOpEnable(false, true);

        if (mPlayer != null) {
            mPlayer.stopRealPlay();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Ticks every 1000 ms, with the first tick at once. The timer thread only posts a message, so
     * the flow is read and shown on the main thread. A second call while a timer exists does
     * nothing.
     */
    private void startUpdateFlowTimer() {
        if (timer != null) {
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_UPDATE_FLOW_RATE);
                }
            }, 0, 1000);
        }
    }

    private void stopUpdateFlowTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Restarts a running stream: stop, wait 500 ms on the calling thread, then start. The start
     * again needs a network and the stored device info.
     */
    private void afterSetPlayLevel() {
        setVideoLevel();
        if (mStatus == 3) {
            stopPlay();
            SystemClock.sleep(500);
            startPlayPre();
        }
    }

    /**
     * Without a player the rate reads 0.00 k/s.
     */
    private void checkRealPlayFlow() {
        if (mPlayer != null) {
            updateRealPlayFlowTv(mPlayer.getStreamFlow());
        } else {
            tv_play_flow_rate.setText(String.format("%.2f k/s ", 0.00f));
        }
    }

    private void updateRealPlayFlowTv(long mCurrentRealPlayFlow) {
        // The player's count is a running total, so the difference from the last tick gives the
        // bytes of the last second; for example, 153600 - 102400 = 51200 bytes, and / 1024 that is
        // 50.00 k/s. A negative difference is shown as 0, and the new total still becomes the
        // baseline.
        long l = mCurrentRealPlayFlow - mStreamFlow;
        if (l < 0) l = 0;
        float f = l / 1024f;
        String sFlow = String.format("%.2f k/s ", f);
        tv_play_flow_rate.setText(sFlow);
        mStreamFlow = mCurrentRealPlayFlow;
    }

    /**
     * Shared failure path: hides the loading overlay, leaves the play button usable for a retry
     * and shows the given text.
     */
    private void onPlayFail(String tip) {
        llt_load.setVisibility(View.GONE);
        setVideoLevel();
        mStatus = 2;
        setOpEnable(false, true);
        tv_remain.setVisibility(View.VISIBLE);
        tv_remain.setText(tip);
    }

    /**
     * Each text update runs 500 ms after the call through the handler, so any still pending are
     * dropped once onDestroy clears its queue.
     */
    private void updateprogerss(int progress) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_progress.setText(String.format("%d%%", progress));
            }
        }, 500);
    }

    private void onRealPlayFail(int errorCode) {
        tv_remain.setText("播放失败");
        LogUtils.e(TAG, "updateRealPlayFailUI: errorCode:" + errorCode);
    }

    /**
     * Fetches the device on a background thread, stores it together with the camera whose number
     * equals cameraNo, then tells the handler. With isPlay true, as in initView, the handler
     * starts playback. An exception sends the failure message, which only closes the loading
     * dialog.
     */
    private void getDeviceInfo(final String serialNo, final boolean isPlay) {
        LoadDialog.showLoad(mContext);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    EZDeviceInfo ezDeviceInfo = App.getEZ().getDeviceInfo(serialNo);
                    if (ezDeviceInfo != null) {
                        RealPlayActivity.this.ezDeviceInfo = ezDeviceInfo;
                        // If no camera matches, mCameraInfo stays null and startPlay keeps
                        // returning early.
                        for (int i = 0; i < ezDeviceInfo.getCameraInfoList().size(); i++) {
                            if (ezDeviceInfo.getCameraInfoList().get(i).getCameraNo() == cameraNo) {
                                mCameraInfo = ezDeviceInfo.getCameraInfoList().get(i);
                                break;
                            }
                        }
                        if (isPlay) {
                            handler.sendEmptyMessage(MSG_GET_DEVICE_INFO);
                        } else {
                            handler.sendEmptyMessage(MSG_GET_DEVICE_INFO_TO_MONITOR_HISTORY);
                        }
                    }
                } catch (BaseException e) {
                    handler.sendEmptyMessage(MSG_GET_DEVICE_INFO_fail);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // Playback is released whenever the activity stops and is rebuilt by onResume.
        stopPlay();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPlayPre();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending status messages, flow ticks and delayed progress updates so none of them
        // touch views after destruction. shutdown lets PTZ commands already queued finish but
        // accepts no new ones.
        handler.removeCallbacksAndMessages(null);
        mPtzExecutor.shutdown();
    }


    public void startDrag(int direction, float distanceX, float distanceY) {

    }

    public void stopDrag(boolean isAdjustY) {

    }



}
