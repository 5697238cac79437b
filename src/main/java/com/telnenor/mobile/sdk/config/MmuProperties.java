package com.telnenor.mobile.sdk.config;

import com.telnenor.listener.MMULoopImageListener;

/**
 * What every ad product's properties share: the tag copied onto the ad request, and the app's
 * listener for the request's result, shows and clicks.
 */
public class MmuProperties {
	public String tag;
	private MMULoopImageListener listener;

	public MMULoopImageListener getListener() {
		return listener;
	}

	public void setListener(MMULoopImageListener listener) {
		this.listener = listener;
	}
}
