// Stand-in for the EZVIZ camera SDK's EZPlayer (a device SDK, not rebuilt): starting play reports through the handler that the device is offline.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.widget.CustomRect;

/**
 * Never plays video: startRealPlay only posts a play-failure message carrying the offline error
 * code to the handler set earlier, then still returns true.
 */
public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private Handler handler;

    public void setPlayVerifyCode(String verifyCode) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public boolean startRealPlay() {
        if (handler != null) {
            ErrorInfo error = new ErrorInfo();
            error.errorCode = EZOpenSDK.ERROR_DEVICE_OFFLINE;
            handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, error).sendToTarget();
        }
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public void release() {
        handler = null;
    }

    public long getStreamFlow() {
        return 0;
    }

    public boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        return true;
    }
}
