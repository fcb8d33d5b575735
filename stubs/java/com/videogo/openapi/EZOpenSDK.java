// Stand-in for the EZVIZ camera SDK's EZOpenSDK (a device SDK, not rebuilt): no camera is reachable here, so devices answer as offline; no network.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.Collections;

public class EZOpenSDK {
    static final int ERROR_DEVICE_OFFLINE = 20007;
    private static EZOpenSDK instance;

    public static boolean initLib(Application application, String appKey) {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer();
    }

    // A device as the cloud lists it: one camera, channel 1, with no PTZ or zoom.
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return new EZDeviceInfo(Collections.singletonList(new EZCameraInfo(deviceSerial, 1)), false, false);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw new BaseException("device " + deviceSerial + " offline", ERROR_DEVICE_OFFLINE);
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        throw new BaseException("device " + deviceSerial + " offline", ERROR_DEVICE_OFFLINE);
    }
}
