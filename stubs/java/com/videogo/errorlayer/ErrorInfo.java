// Stand-in for the EZVIZ camera SDK's ErrorInfo (a device SDK, not rebuilt): what a failed play reports.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
}
