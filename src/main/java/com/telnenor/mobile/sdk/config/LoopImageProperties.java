package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What the app gives for a loop-image ad: the activity, the container that shows the ads and the ad
 * slot id, which becomes the request's ration id.
 */
public class LoopImageProperties extends MmuProperties {
	private final Activity activity;
	private final ViewGroup container;
	private final String slotId;
	private int layoutType;
	private LoopImageConfig config;

	public LoopImageProperties(Activity activity, ViewGroup container, String slotId) {
		this.activity = activity;
		this.container = container;
		this.slotId = slotId;
	}

	public Activity getActivity() {
		return activity;
	}

	public ViewGroup getContainer() {
		return container;
	}

	public String getSlotId() {
		return slotId;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public LoopImageConfig getConfig() {
		return config;
	}

	public void setConfig(LoopImageConfig config) {
		this.config = config;
	}
}
