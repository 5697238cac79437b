package com.telnenor.listener;

import com.telnenor.config.MMUAdInfo;

import java.util.List;

/**
 * Set by the app on its properties; hears the ad request's result and the ads' shows and clicks.
 */
public interface MMULoopImageListener {
	/** adInfos holds one entry per creative on success and is null on failure, with the message. */
	void onRequestResult(boolean success, List<MMUAdInfo> adInfos, String message);

	void onAdShow();

	void onClickAd();
}
