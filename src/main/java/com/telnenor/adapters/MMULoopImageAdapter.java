/*
 * Keeps one ration and its request entity for a loop-image request, and passes the result, shows
 * and clicks back to the app's listener. Subclasses implement handle() and requestTimeOut().
 * startTimer() posts a main-looper check that calls requestTimeOut() after TIMEOUT_MILLIS, unless
 * sendResult() has set resultSent by then. Each send looks up the listener again, through the weak
 * reference to the config interface and its properties, so a cleared interface or an unset
 * listener makes the send do nothing.
 */
package com.telnenor.adapters;

import android.os.Handler;
import android.os.Looper;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.listener.MMULoopImageListener;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.taobao.newxp.network.SDKEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs one ration of a loop-image request: handle() asks the ad network, and what it sends goes to
 * the listener that the app set on its properties.
 */
public abstract class MMULoopImageAdapter {
	/** How long handle() waits for a result before requestTimeOut() is called. */
	public static final long TIMEOUT_MILLIS = 10000;

	/**
	 * Weak, so the adapter does not keep the config interface alive; getListener() copes with it
	 * being cleared.
	 */
	protected WeakReference<MMUConfigInterface> mMUConfigInterfaceReference;
	private final SDKEntity sdkEntity = new SDKEntity();
	private final SDKEntity.Ration ration;
	/**
	 * Set once by sendResult() and never cleared, so when the timer fires it calls
	 * requestTimeOut() only if no result was sent before it.
	 */
	private boolean resultSent;

	public MMULoopImageAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		this.mMUConfigInterfaceReference = new WeakReference<MMUConfigInterface>(mMUConfigInterface);
		this.ration = ration;
	}

	public abstract void handle();

	public abstract void requestTimeOut();

	public SDKEntity getSdkEntity() {
		return sdkEntity;
	}

	public SDKEntity.Ration getRation() {
		return ration;
	}

	protected void startTimer() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!resultSent) {
					requestTimeOut();
				}
			}
		}, TIMEOUT_MILLIS);
	}

	protected void sendResult(boolean success, List<MMUAdInfo> adInfos, String message) {
		// Set before the listener is looked up, so a pending timer is held back even when no
		// listener can be reached.
		resultSent = true;
		MMULoopImageListener listener = getListener();
		if (listener != null) {
			listener.onRequestResult(success, adInfos, message);
		}
	}

	protected void sendOnAdShow() {
		MMULoopImageListener listener = getListener();
		if (listener != null) {
			listener.onAdShow();
		}
	}

	protected void sendOnClickAd(SDKEntity.Ration ration) {
		MMULoopImageListener listener = getListener();
		if (listener != null) {
			listener.onClickAd();
		}
	}

	private MMULoopImageListener getListener() {
		MMUConfigInterface configInterface = mMUConfigInterfaceReference.get();
		MmuProperties properties = configInterface == null ? null : configInterface.getMMUConfigCenter();
		return properties == null ? null : properties.getListener();
	}
}
