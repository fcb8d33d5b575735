// Stand-in for the EZVIZ camera SDK's CustomRect (a device SDK, not rebuilt): a display region; none is ever made here, as no camera plays.
package com.videogo.widget;

public class CustomRect {
}
