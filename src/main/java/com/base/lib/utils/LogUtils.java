/*
 * Wraps android.util.Log so that messages are written only while AbsContants.isDebug is true. Each
 * message is logged under a tag made of AbsContants.AppName, an underscore and the caller's tag.
 */
package com.base.lib.utils;

import android.util.Log;

import com.base.lib.AbsContants;

public class LogUtils {
	public LogUtils() {

	}
	
	public static void v(String tag, String msg) {
		if ( AbsContants.isDebug) {
			// The format call puts the app name first, so the tag "Net" is logged as AppName_Net.
			Log.v(String.format("%s_%s", AbsContants.AppName, tag), msg);
		}
	}
	
	
	public static void d(String tag, String msg) {
		if ( AbsContants.isDebug) {
			Log.d(String.format("%s_%s", AbsContants.AppName, tag), msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if ( AbsContants.isDebug) {
			Log.i(String.format("%s_%s", AbsContants.AppName, tag), msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if ( AbsContants.isDebug) {
			Log.w(String.format("%s_%s", AbsContants.AppName, tag), msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if ( AbsContants.isDebug) {
			Log.e(String.format("%s_%s", AbsContants.AppName, tag), msg);
		}
	}

}
