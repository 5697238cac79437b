/*
 * Static helpers that write info and error messages to the Android log, under the fixed tag MMLog
 * unless a tag is given.
 */
package com.telnenor.mobile.sdk.config.system;

import android.util.Log;

public class MMLog {
	public static final String PROCESS_TAG = "MMU_PROCESS ";
	private static final String TAG = "MMLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
