package com.telnenor.mobile.controller;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.adapters.sdk.TelnenorLoopImageAdapter;
import com.telnenor.mobile.plugin.loopimage.service.LoopImageService;
import com.telnenor.mobile.sdk.config.LoopImageProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.taobao.newxp.network.SDKEntity;

/**
 * One loop-image ad request for the app's properties.
 */
public class MMULoopImage implements MMUConfigInterface {
	private final LoopImageProperties properties;

	public MMULoopImage(LoopImageProperties properties) {
		this.properties = properties;
	}

	@Override
	public MmuProperties getMMUConfigCenter() {
		return properties;
	}

	/** Runs one ration, whose id is the properties' slot id, through the loop-image adapter. */
	public void requestAd() {
		SDKEntity.Ration ration = new SDKEntity.Ration();
		ration.id = properties.getSlotId();
		TelnenorLoopImageAdapter adapter = new TelnenorLoopImageAdapter(this, ration);
		LoopImageService.setTagsForEntityIfNotNull(adapter.getSdkEntity(), properties, LoopImageProperties.class);
		adapter.handle();
	}
}
