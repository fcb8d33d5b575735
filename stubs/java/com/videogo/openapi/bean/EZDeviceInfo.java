// Stand-in for the EZVIZ camera SDK's EZDeviceInfo (a device SDK, not rebuilt): a device's cameras and capabilities as plain fields.
package com.videogo.openapi.bean;

import java.util.List;

public class EZDeviceInfo {
    private final List<EZCameraInfo> cameraInfoList;
    private final boolean supportPTZ;
    private final boolean supportZoom;

    public EZDeviceInfo(List<EZCameraInfo> cameraInfoList, boolean supportPTZ, boolean supportZoom) {
        this.cameraInfoList = cameraInfoList;
        this.supportPTZ = supportPTZ;
        this.supportZoom = supportZoom;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }
}
