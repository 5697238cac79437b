package com.telnenor.util;

import android.util.Log;

public class MMULog {
	public static final String ALIMM_TAG = "MMU_ALIMM";
	private static final String TAG = "MMULog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void I(String msg) {
		Log.i(TAG, msg);
	}

	public static void E(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable e, String msg) {
		Log.e(TAG, msg, e);
	}
}
