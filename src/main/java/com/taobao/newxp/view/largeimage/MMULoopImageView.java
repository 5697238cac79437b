/*
 * Shows a carousel of ad creatives in an embedded MraidView and forwards its shows, clicks,
 * reports and state changes to the superclass and to an optional LoopViewStateListener.
 * setResponse parses the JSON response, makes the first creative current, and loads either a
 * downloaded zip template or the stored template URL once the view's pixel size is known. If the
 * size is still unmeasured, the load waits: onAttachedToWindow registers a one-shot pre-draw hook
 * that records the measured size and runs the pending OnPreDrawListener. Focus changes inside the
 * carousel switch the current creative by index.
 */
package com.taobao.newxp.view.largeimage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.telnenor.util.MMULog;
import com.taobao.munion.Munion;
import com.taobao.munion.base.caches.MMUH5CacheManager;
import com.taobao.munion.view.base.MraidView;
import com.taobao.munion.view.base.MunionEntityView;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;
import com.taobao.newxp.Creative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMULoopImageView extends MunionEntityView {
	private MraidView contentView;
	private ViewGroup.LayoutParams mContentParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Width and height stay 0 until the first pre-draw. While both are zero the size counts as
	 * unknown, and setResponse defers loading.
	 */
	private int width = 0;
	private int height = 0;
	private ViewTreeObserver observer;
	private OnPreDrawListener onPreDrawListener;
	/**
	 * Kept so that setCurCreative can map a carousel index to its creative.
	 */
	private JSONArray creatives = null;

	public MMULoopImageView(Context context) {
		super(context);
		init();
	}

	public MMULoopImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MMULoopImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called by every constructor. Each MraidView override calls super first and then forwards the
	 * event to this view's own handler.
	 */
	private void init() {
		contentView = new MraidView(getContext()) {

			@Override
			public void onCreativeShow() {
				super.onCreativeShow();
				MMULoopImageView.this.onCreativeShow();
			}

			@Override
			public void onClick(int x, Object obj) {
				super.onClick(x, obj);
				// 使用这个点击回调
				MMULoopImageView.this.onClick();
				if (loopViewStateListener != null) {
					loopViewStateListener.onClicked();
				}
			}

			@Override
			public void reportEvent(int event, String bundleId) {
				super.reportEvent(event, bundleId);
				MMULoopImageView.this.reportEvent(event, bundleId);
			}

			@Override
			public void reportVideoOnStart() {
				super.reportVideoOnStart();
				MMULoopImageView.this.reportVideoOnStart();
			}
		};
		// HIDDEN and DEFAULT are the only states that notify the listener. Other states are
		// ignored.
		contentView
				.setStateChangeCallBackListener(new MraidWebView.StateChangeCallBackListener() {

					@Override
					public void onStateChanged(MraidWebView.ViewState newviewState,
							MraidWebView.Properties properties) {
						switch (newviewState) {
						case HIDDEN:
							// The content view is destroyed before onClosed, and only when a
							// listener is set and the window has focus.
							if (loopViewStateListener != null && hasWindowFocus()) {
								destry();
								loopViewStateListener.onClosed();
							}
							break;
						case DEFAULT:
							if (loopViewStateListener != null) {
								loopViewStateListener.onShow();
							}
							break;
						}
					}

					@Override
					public void dspReady() {
						if (loopViewStateListener != null) {
							loopViewStateListener.onReady();
						}
					}

					@Override
					public void onCreativeRequestError(String errorMessage) {
						if (loopViewStateListener != null) {
							loopViewStateListener.onError(errorMessage);
						}
					}

				});

		this.addView(contentView, mContentParams);

		// The focus hook is attached only if the web view already exists at init. setCurCreative
		// runs only when a listener is set, and any exception from either call is swallowed.
		if (contentView.mraidWebview != null) {
			contentView.mraidWebview
					.setLoopImageViewListener(new MraidWebView.LoopImageViewListener() {
						@Override
						public void loopImageFocus(int index) {
							try {
								if (loopViewStateListener != null) {
									loopViewStateListener.onFocusChange(index);
									setCurCreative(index);
								}
							} catch (Exception e) {
							}
						}
					});
		}

	}

	/**
	 * The raw response goes to the content view at once. loadUrl later sends it again with the
	 * size added. An empty response reaches only the listener's onError.
	 */
	public void setResponse(String response, boolean isPreLoad) {
		if (!TextUtils.isEmpty(response)) {
			if (contentView != null) {
				contentView.setCreative(response);
			}

			try {
				final JSONObject netset = new JSONObject(response);
				final String url = netset.optString("ctu");
				final String zipUrl = netset.optString("ctuz");
				// getJSONArray throws when "creatives" is missing. That skips the template URL and
				// the load, and the error is logged and reported to the listener.
				creatives = netset.getJSONArray("creatives");
				if (creatives != null && creatives.length() > 0) {
					// Index 0 is the current creative until the carousel reports a focus change.
					JSONObject jsonObject = creatives.getJSONObject(0);
					Creative creative = Creative
							.getCreativeFromJson(jsonObject);
					this.setCreative(creative);
				}

				if (!TextUtils.isEmpty(url)) {
					Munion.setTemplateUrl(MMULoopImageView.class, getContext(),
							url);
				}
				// Once the first pre-draw has run, loading happens immediately. Otherwise only the
				// latest deferred callback is kept, so an earlier deferred response is replaced.
				if (width != 0 && height != 0) {
					loadUrl(netset, zipUrl, width, height);
				} else {
					onPreDrawListener = new OnPreDrawListener() {
						@Override
						public void onPreDraw(int width, int height) {
							loadUrl(netset, zipUrl, width, height);
						}
					};
				}
			} catch (Exception e) {
				MMULog.e(e, null);
				if (loopViewStateListener != null) {
					loopViewStateListener.onError("response parse fail");
				}
			}

		} else {
			if (loopViewStateListener != null) {
				loopViewStateListener.onError("response is null");
			}
		}

	}

	/**
	 * Writes the size in dp into netset as azw and azh, changing the caller's object, and hands it
	 * to the content view. The load itself goes through the zip cache or the template URL.
	 */
	private void loadUrl(JSONObject netset, String zipUrl, int width, int height) {
		try {
			// 更新尺寸
			netset.put("azw", px2dip(width));
			netset.put("azh", px2dip(height));
			if (contentView != null) {
				contentView.setCreative(netset.toString());
			}
			if (!TextUtils.isEmpty(zipUrl)) {
				// On success the page is loaded from the unzipped local folder. On failure only
				// the listener hears of it, and nothing is loaded.
				MMUH5CacheManager.getInstance().requestH5Zip(zipUrl,
						new MMUH5CacheManager.RequestH5ZipListener() {

							@Override
							public void onRequestSuccess(String filePath,
									String unZipPath) {
								MMULog.i("filePath:" + unZipPath);
								contentView.loadUrl("file:///" + unZipPath);
							}

							@Override
							public void onRequestFail(String filePath) {
								if (loopViewStateListener != null) {
									loopViewStateListener
											.onError("request ctuz url fail");
								}
							}
						});
			} else {
				// Uses the template URL that setResponse stored from "ctu", or whatever Munion
				// already holds when "ctu" was empty.
				contentView.loadUrl(Munion.getTemplateUrl(MMULoopImageView.class,getContext()));
			}
			MMULog.i("view width and height :" + width + "," + height);
		} catch (JSONException e) {
			MMULog.e(e, "");
		}
	}

	@Override
	protected void onAttachedToWindow() {
		MMULog.i("onAttachedToWindow");
		super.onAttachedToWindow();

		// Registers at most one hook, and only while the size is unknown. A view that is detached
		// and then reattached after measuring does not register again.
		if (observer == null && width == 0 && height == 0) {
			try {
				observer = this.getViewTreeObserver();
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						try {
							// The hook removes itself so it runs once. It returns true so the
							// frame is still drawn.
							observer.removeOnPreDrawListener(this);
							height = getMeasuredHeight();
							width = getMeasuredWidth();
                            if(onPreDrawListener!=null){
                                onPreDrawListener.onPreDraw(width, height);
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Also called from the HIDDEN state branch. onDetachedFromWindow destroys the content view as
	 * well.
	 */
	public void destry() {
		if (contentView != null) {
			contentView.destroy();
		}
	}

	/**
	 * Example: 10 dp at density 2.0 gives 20.0 px.
	 */
	public float dipToPixels(float dipValue) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
	}

	/**
	 * Adding 0.5 rounds to the nearest dp. Example: 301 px at density 2.0 gives 150.5 + 0.5 = 151.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public interface LoopViewStateListener {
		void onReady();

		void onShow();

		void onClosed();

		/**
		 * The index is the carousel position reported by the web view and also selects the
		 * creative from the creatives array.
		 */
		void onFocusChange(int index); // 焦点变化通知

		void onClicked(); // 点击

		void onError(String errorMsg);
	}

	/**
	 * May be null, and every caller checks it first. Setting it after errors occur misses those
	 * errors.
	 */
	private LoopViewStateListener loopViewStateListener;

	public void setLoopViewStateListener(
			LoopViewStateListener loopViewStateListener) {
		this.loopViewStateListener = loopViewStateListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The content view is destroyed before the superclass detaches.
		if (contentView != null) {
			contentView.destroy();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Receives the measured size in pixels, not dp.
	 */
	public interface OnPreDrawListener {
		void onPreDraw(int width, int height);
	}

	/**
	 * An index at or beyond the array length is ignored, so the current creative stays unchanged.
	 */
	private void setCurCreative(int i) {
		try {
			if (creatives != null && creatives.length() > i) {
				JSONObject jsonObject = creatives.getJSONObject(i);
				Creative creative = Creative.getCreativeFromJson(jsonObject);
				this.setCreative(creative);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
