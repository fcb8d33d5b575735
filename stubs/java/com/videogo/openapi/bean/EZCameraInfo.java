// Stand-in for the EZVIZ camera SDK's EZCameraInfo (a device SDK, not rebuilt): one camera channel of a device.
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;

    public EZCameraInfo(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }
}
