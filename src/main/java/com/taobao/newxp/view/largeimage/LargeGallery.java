/*
 * Shows a swipeable gallery of promoter images that rotates on its own. work() installs a touch
 * listener and requests data asynchronously. The reply is filtered to display type 1, capped at
 * ten entries, and turned into one inflated page per promoter, with an impression reported as each
 * page comes into view. While there are at least two pages, looper threads built with this gallery
 * drive timeup(), which scrolls one step when the gallery is visible and untouched and then starts
 * the next thread. Touches and loss of window focus interrupt the loop; releases and regained
 * focus restart it.
 */
package com.taobao.newxp.view.largeimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telnenor.mobile.plugin.loopimage.service.inflate.ContextWrapper;
import com.telnenor.mobile.plugin.loopimage.service.inflate.PLU;
import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.telnenor.mobile.sdk.config.LoopImageConfig;
import com.telnenor.mobile.sdk.config.MMPromoter;
import com.telnenor.mobile.sdk.loopimage.R;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.common.Log;
import com.taobao.newxp.common.utils.ResUtil;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.InternalListeners;
import com.taobao.newxp.controller.SwithAdThread;
import com.taobao.newxp.controller.XpListenersCenter;

import java.util.List;

/**
 * 
 * 大图Gallery，继承自{@link SwipeView},增加了自动切换广告的功能：</b>
 * <ul>
 * <li>当图片未下载时，会显示progress条</li>
 * <li>会显示滚动的位置</li>
 * </ul>
 */
public class LargeGallery extends SwipeView implements
		InternalListeners.SwitchAdListener {

	private static final String TAG = LargeGallery.class.getName();
	/**
	 * Always true, so auto-scroll starts whenever more than one promoter remains after filtering.
	 */
	private final boolean isAutoScroll = true;
	private final Context mContext;
	/**
	 * Upper bound on pages; receivedData drops promoters from the end of the list beyond this
	 * count.
	 */
	private final int MAX_PROMOTERS = 10;

	/**
	 * View whose visibility decides whether timeup() scrolls; when null, the direct parent is
	 * checked instead.
	 */
	private ViewGroup forefathers;
	/**
	 * 数据服务
	 */
	private ExchangeDataService mExchangeDataService;
	/**
	 * 控制线程，负责自动切换图片
	 */
	private SwithAdThread mLooperThread;
	/**
	 * 本Gallery里显示的Promoters
	 */
	private List<Promoter> mData;
	/**
	 * 加载监听器
	 */
	private LoadListener mLoadListener;
	/**
	 * True between a press and its release or cancel; timeup() does not scroll while it is set.
	 */
	private boolean isTouching;
	/**
	 * Current scroll direction, +1 or -1; starting at -1 means the first flip at page 0 turns it
	 * forward.
	 */
	private int orien = -1;
	/**
	 * Non-null after work(), which substitutes a default LoopImageConfig for a null argument.
	 */
	private LoopImageConfig config;

	// 加载监听器，主要有加载数据，加载完成，加载失败三个方法
	public interface LoadListener {
		public void onLoadData();

		public void onComplete();

		public void onError();
	}

	public LargeGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public LargeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public LargeGallery(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 监听焦点变化，当焦点不在本view时，停止滚动。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (!hasWindowFocus) {
			if (mLooperThread != null) {
				mLooperThread.interrupt();
			}
		} else {
			// A new looper thread is started only when one existed before and there are at least
			// two pages to rotate; the old one is interrupted first, so only one loop runs.
			if (mData != null && mData.size() > 1) {
				if (mLooperThread != null) {
					mLooperThread.interrupt();
					mLooperThread = new SwithAdThread(this);
					mLooperThread.start();
				}
			}
		}
	}

	/**
	 * Sets the config, installs the touch listener and tells the load listener that loading began,
	 * then asks the data service for promoters. A callback status of 0 ends in onError(); any
	 * other status hands the list to receivedData().
	 */
	public void work(ExchangeDataService exchangeDataService,
			LoopImageConfig config) {
		this.config = config == null ? new LoopImageConfig() : config;
		mExchangeDataService = exchangeDataService;
		initView();
		onLoadData();
		XpListenersCenter.ExchangeDataRequestListener dataRequestListener = new XpListenersCenter.ExchangeDataRequestListener() {
			@Override
			public void dataReceived(int curStatus, List<Promoter> data) {
				if (curStatus == 0) {
					Log.i(ExchangeConstants.LOG_TAG, "failed to get request data");
					onError();
				} else {

					// 收到数据
					receivedData(data);
				}
			}
		};
		mExchangeDataService.requestDataAsyn(mContext, dataRequestListener,
				true);
	}

	/**
	 * 设置加载监听器
	 * 
	 * @param listener
	 */
	public void setLoadListener(LoadListener listener) {
		mLoadListener = listener;
	}

	private OnTouchListener mTouchListener;// 用于触摸是暂停滚动
	private OnTouchListener exTouchListener;// 外部调用模块可能会设置OnTouch监听，用exTouchListener保存起来

	private void initView() {

		// A press pauses auto-scroll, and a release or cancel starts a fresh looper thread when
		// there are at least two pages.
		mTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTouching = true;
					if (mLooperThread != null) {
						mLooperThread.interrupt();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isTouching = false;
					if (mData != null && mData.size() > 1) {
						mLooperThread = new SwithAdThread(LargeGallery.this);
						mLooperThread.start();
					}
					break;

				}
				// The external listener's return value becomes the result; without one, the event
				// is reported as unhandled (false).
				if (exTouchListener != null) {
					result = exTouchListener.onTouch(v, event);
				}
				return result;
			}
		};

		super.setOnTouchListener(mTouchListener);
	}

	public void setForefathers(ViewGroup viewGroup) {
		forefathers = viewGroup;
	}

	/**
	 * Keeps the gallery's own touch listener installed. Any other listener, null included, is only
	 * stored as exTouchListener and runs after the pause and resume handling; only mTouchListener
	 * itself reaches the superclass. Because the method is final, subclasses cannot route around
	 * this.
	 */
	@Override
	public final void setOnTouchListener(
			android.view.View.OnTouchListener onTouchListener) {
		if (onTouchListener == null || onTouchListener != mTouchListener) {
			exTouchListener = onTouchListener;
		} else {
			super.setOnTouchListener(onTouchListener);
		}
	}

	/**
	 * 过滤，目前只显示图片的promoter
	 * 
	 * @param promoters
	 */
	public static void filterData(List<Promoter> promoters) {

		// Walks from the end so that removals do not shift the entries still to be visited; for
		// example, with display types [1, 2, 1] only the middle promoter is removed.
		for (int i = promoters.size(); i > 0; i--) {
			Promoter p = promoters.get(i - 1);
			if (p.display_type != 1) {
				promoters.remove(p);
				Log.d(TAG, "filter the promoter " + p.ad_words);
			}
		}

	}

	/**
	 * 为每个Promoter添加页面，设置翻页监听并上报首页曝光
	 */
	protected void setContent() {
		// Adds one full-size page per promoter in list order, so a page index equals the index
		// into mData.
		for (int i = 0; i < (mData == null ? 0 : mData.size()); i++) {
			ViewGroup page = getImagePage(i);
			this.addView(page, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			Log.d(TAG, "load page  " + i);
		}
		resetPageControl();

		final LoopImageConfig.onPageChangedListener externalListener = config
				.getPageChangedListener();
		if (externalListener != null) {
			// When reached through receivedData, mData holds at least one promoter, so index 0
			// exists.
			MMPromoter mmPromoter = new MMPromoter(mData.get(0));
			externalListener.onPageChanged(0, mmPromoter, config.getParent());
		}

		// Each page change notifies the external listener and reports an impression for the new
		// page; page 0 gets both directly in this method instead.
		OnPageChangedListener pageChangedListener = new OnPageChangedListener() {
			@Override
			public void onPageChanged(int oldPage, int newPage) {
				Log.d(TAG, "onItemSelected pos=" + newPage);
				Promoter promoter = mData.get(newPage);
				if (externalListener != null) {
					MMPromoter mmPromoter = new MMPromoter(promoter);
					externalListener.onPageChanged(newPage, mmPromoter,
							config.getParent());
				}
				mExchangeDataService.reportImpression(new Promoter[] { mData.get(newPage) });
			}
		};
		setOnPageChangedListener(pageChangedListener);
		if (mData != null && mData.size() > 0) {
			Promoter p = mData.get(0);
			mExchangeDataService.reportImpression(new Promoter[] { p });
		}
		onComplete();
	}

	/**
	 * Re-applies the current page pointer after the pages have been added.
	 */
	private void resetPageControl() {
		SwipeViewPointer pageControl = getPageControl();
		setPageControl(pageControl);
	}

	protected void onLoadData() {
		if (mLoadListener != null) {
			mLoadListener.onLoadData();
		}
	}

	protected void onComplete() {
		if (mLoadListener != null) {
			mLoadListener.onComplete();
		}
	}

	protected void onError() {
		if (mLoadListener != null) {
			mLoadListener.onError();
		}
	}

	/**
	 * SwitchAdListener callback; the looper threads are created with this gallery as their
	 * argument.
	 */
	@Override
	public void timeup() {
		ViewGroup parent;
		if (forefathers == null) {
			parent = (ViewGroup) this.getParent();
		} else {
			parent = forefathers;
		}
		// The gallery counts as visible only when the checked parent exists, has some part within
		// its visible rectangle, and both its window and the parent itself are VISIBLE.
		boolean big_visibility = parent != null
				&& parent.getLocalVisibleRect(new Rect())
				&& parent.getWindowVisibility() == VISIBLE
				&& parent.getVisibility() == VISIBLE;

		if (getChildCount() > 0 && !isTouching) {
			if (big_visibility) {
				int pos = this.getCurrentPage();
				Log.d(TAG, "timeup pos=" + pos);
				this.smoothScrollToPage(step(pos));
			}
		}
		// Restarts the thread on every call, even when no scroll happened, so rotation resumes
		// once the gallery becomes visible or the touch ends.
		mLooperThread = new SwithAdThread(this);
		mLooperThread.start();
	}

	/**
	 * Bounces between the ends instead of wrapping. With 3 pages and orien at -1: page 0 flips it
	 * to +1 and returns 1, page 1 returns 2, page 2 flips it to -1 and returns 1, then page 1
	 * returns 0.
	 */
	private int step(int i) {
		// 到达首页或末页时反转滚动方向
		if (i == mData.size() - 1 || i == 0) {
			orien = orien == 1 ? -1 : 1;
		}
		return orien + i;
	}

	/**
	 * filterData changes the received list in place. A null list, or nothing left after filtering,
	 * goes to onError() and creates no pages or looper.
	 */
	private void receivedData(List<Promoter> promoters) {
		mData = promoters;

		if (mData == null) {
			onError();
		} else {

			filterData(mData);

			if (mData.size() == 0) {
				onError();
			} else {
				while (mData.size() > MAX_PROMOTERS) {
					mData.remove(mData.size() - 1);
				}
				setContent();
				if (isAutoScroll && mData.size() > 1) {
					mLooperThread = new SwithAdThread(this);
					mLooperThread.start();
				}
			}

		}
	}

	private ViewGroup getImagePage(int realPosition) {
		return (ViewGroup) onLoadPage(mData.get(realPosition));
	}

	public View onLoadPage(final Promoter promoter) {
		// Inflated with no root, so the page is attached later by addView in setContent.
		final ViewGroup itemView = (ViewGroup) PLU.inflate(mContext, R.layout.taobao_xp_lm_item, null);
		final ImageView imageView = (ImageView) itemView
				.findViewById(R.id.taobao_xp_large_gallery_item_imv);
		final ProgressBar pb = (ProgressBar) itemView
				.findViewById(R.id.taobao_xp_large_gallery_item_progressbar);
		// A freshly inflated page has no drawable, so the image is bound from promoter.img. The
		// progress bar shows while binding runs and hides when it ends, and the config's bind
		// listener is told the mode and the outcome.
		if (imageView.getDrawable() == null) {
			ResUtil.bindDrawable(mContext, imageView, promoter.img, false,
					new ResUtil.BindDrawableListener() {

						@Override
						public void onStart(ResUtil.BindMode mode) {
							LoopImageConfig.LargeGalleryBindListener bindListener = config
									.getBindListener();
							if (bindListener != null) {
								XpListenersCenter.BindMode mMode = mode == ResUtil.BindMode.BIND_FORM_CACHE ? XpListenersCenter.BindMode.BIND_FORM_CACHE
										: XpListenersCenter.BindMode.BIND_FROM_NET;
								bindListener.onStart(
										LargeGallery.this.modeConvert(mMode),
										itemView);
							}
							pb.setVisibility(View.VISIBLE);
						}

						@Override
						public void onEnd(XpListenersCenter.STATUS status) {
							LoopImageConfig.LargeGalleryBindListener bindListener = config
									.getBindListener();
							if (bindListener != null) {
								XpListenersCenter.STATUS mStatus = status == XpListenersCenter.STATUS.SUCCESS ? XpListenersCenter.STATUS.SUCCESS
										: XpListenersCenter.STATUS.FAIL;

								bindListener.onEnd(
										LargeGallery.this.statusConvert(mStatus),
										itemView);
							}
							pb.setVisibility(View.GONE);
						}
					});

		}
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext must be a ContextWrapper here. Its base context picks the path: an
				// Activity lets the data service handle the click, and anything else shows a short
				// error toast.
				Context c = ((ContextWrapper) mContext).getBaseContext();
				if (c instanceof Activity) {
					mExchangeDataService.clickOnPromoter((Activity) c, promoter);
				} else {
					Toast.makeText(c,
							"内部出错，点击无效。",
							Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return itemView;
	}

	/**
	 * convert {@link XpListenersCenter.BindMode} to
	 * {@link LoopImageConfig.BindMode}
	 */
	private LoopImageConfig.BindMode modeConvert(XpListenersCenter.BindMode mode) {
		// Returns null for any constant other than the two listed.
		LoopImageConfig.BindMode lmode = null;
		switch (mode) {
		case BIND_FORM_CACHE:
			lmode = LoopImageConfig.BindMode.BIND_FORM_CACHE;
			break;
		case BIND_FROM_NET:
			lmode = LoopImageConfig.BindMode.BIND_FROM_NET;
			break;
		}
		return lmode;
	}

	/**
	 * convert {@link XpListenersCenter.STATUS} to {@link LoopImageConfig.STATUS}
	 */
	private LoopImageConfig.STATUS statusConvert(XpListenersCenter.STATUS status) {
		// Maps the status one to one, like modeConvert, and returns null for any other constant.
		LoopImageConfig.STATUS lstatus = null;
		switch (status) {
		case FAIL:
			lstatus = LoopImageConfig.STATUS.FAIL;
			break;
		case SUCCESS:
			lstatus = LoopImageConfig.STATUS.SUCCESS;
			break;
		}
		return lstatus;
	}

}
