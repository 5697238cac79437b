package com.telnenor.listener;

import android.view.ViewGroup;

/**
 * Called by the app for an ad that it renders itself.
 */
public interface MMUAdInfoStateReporter {
	void onAttachAdView(ViewGroup adView);

	void onClickAd();

	void onDestroy();
}
