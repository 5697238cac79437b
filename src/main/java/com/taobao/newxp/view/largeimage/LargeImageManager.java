/*
 * Assembles a LargeImage ad product for one slot from cached and freshly requested promoter data,
 * and reports each stage to an IncubatedListener. init must run before incubate, which otherwise
 * logs and returns. incubate first wraps any cached entity and promoter list, then sends an async
 * request whose result attaches online promoters, so the listener may be called twice. When the
 * entity's cache flag is 1, a second request refreshes the shared cache.
 */
package com.taobao.newxp.view.largeimage;

import android.content.Context;

import com.telnenor.mobile.sdk.config.LoopImageController;
import com.taobao.munion.base.Log;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ABCacheManager;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.net.AlimmProvider;
import com.taobao.newxp.net.MMEntity;
import com.taobao.newxp.net.RichEntityWapper;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * <strong>大图广告</strong>管理器
 */
public class LargeImageManager {

	public static boolean DEBUG_CACHE_ONLY = false; // 测试用，仅仅显示缓存

	/**
	 * Created by init and null before it, which hasProduct and incubate check.
	 */
	ExchangeDataService mExchangeDataService;
	Context mContext;
	private LoopImageController.IncubatedListener mIncubatedListener;
	private LargeImage mLargeImage;

	public LargeImageManager(Context context) {
		mContext = context;
	}

	/**
	 * slotId作为广告源广告位的唯一标识，tag为某些sdk内置坑位的标识
	 * 
	 * @param slotId
	 *            申请到的广告位id
	 */
	public void init(String slotId) {
		this.init(slotId, null);
	}

	/**
	 * @param slotId
	 *            申请到的广告位id
	 * @param tag
	 *            某些sdk内置坑位的标识,如果没有可以不填 或者填写null
	 */
	public void init(String slotId, Object tag) {
		// Each init replaces the service, so a later incubate uses the latest slot id and tag.
		mExchangeDataService = new ExchangeDataService(slotId);
		mExchangeDataService.getEntity().layoutType = 43;
		if (null != tag) {
			mExchangeDataService.setTag(tag.toString());
		}
	}

	/**
	 * Checks only the shared cache for this slot, not whether online data has arrived.
	 */
	public boolean hasProduct() {
		return mExchangeDataService != null
				&& ABCacheManager.getInstance().contains(mExchangeDataService.getEntity().slotId);
	}

	public final void incubate() {
		if (mExchangeDataService == null) {
			Log.i("LargeImageManage is not initialized");
			return;
		}
		final String slotId = mExchangeDataService.getEntity().slotId;
		final LargeImage largeImage = new LargeImage(slotId);
		largeImage.setmTag(mExchangeDataService.getEntity().tag);
		// 先读缓存
		final ABCacheManager manager = ABCacheManager.getInstance();
		// A cache entry is an array holding the MMEntity at index 0 and the promoter list at index
		// 1; a separate service wraps them so mExchangeDataService keeps its own entity.
		if (manager.contains(slotId)) {
			Object[] objs = manager.getProduct(slotId);
			if (null != objs) {
				ExchangeDataService exchangeDataService = new ExchangeDataService(slotId);
				exchangeDataService.getEntity().layoutType = 43;
				exchangeDataService.mContext = mContext;
				MMEntity cbEntity = (MMEntity) objs[0];
				cbEntity.layoutType = 43;
				exchangeDataService.setEntity(cbEntity);
				@SuppressWarnings("unchecked")
				List<Promoter> list = (List<Promoter>) objs[1];
				RichEntityWapper richEntityWapper = new RichEntityWapper(exchangeDataService.getEntity(), list);
				largeImage.setCache_promoter(richEntityWapper);
				mLargeImage = largeImage;
				if (null != mIncubatedListener) {
					// Code 2 reports a cache hit and fires before the network request starts.
					mIncubatedListener.onComplete(2, slotId);
				}
			}
		}
		mExchangeDataService.requestDataAsyn(mContext, new XpListenersCenter.ExchangeDataRequestListener() {
			@Override
			public void dataReceived(int errorCode, List<Promoter> promoters) {
				// Code 1 needs errorCode 1 and a non-empty list; any other result, including an
				// empty list, reports 0 and leaves mLargeImage unchanged.
				if (errorCode == 1 && promoters != null && promoters.size() > 0) {
					// 仅仅作为测试，总是显示缓存的
					RichEntityWapper richEntityWapper = new RichEntityWapper(mExchangeDataService.getEntity(),
							promoters);
					// When the flag is set, online promoters are not attached, yet the listener
					// still receives 1.
					if (DEBUG_CACHE_ONLY == false) {
						largeImage.setOnline_promoter(richEntityWapper);
					}
					mLargeImage = largeImage;
					if (mIncubatedListener != null) {
						mIncubatedListener.onComplete(1, slotId);
					}
				} else {
					// promoter 没有数据返回，回调失败状态
					if (mIncubatedListener != null) {
						mIncubatedListener.onComplete(0, slotId);
					}
				}
				// 在incubated.onComplete()之后更新缓存
				if (mExchangeDataService.getEntity().cache == 1) {
					updateLargeImageCache(mExchangeDataService.getEntity().slotId, mExchangeDataService.getEntity().tag);
				}
			}
		}, true);
	}

	/**
	 * 更新缓存
	 */
	private void updateLargeImageCache(final String slotId, Object tag) {
		// 拦截返回数据写入缓存
		AlimmProvider<MMEntity> cbAlimmProvider = new AlimmProvider<MMEntity>() {
			@Override
			public int warp(MMEntity entity, Collection<? extends Promoter> promoters, Class<? extends Promoter> clz,
					JSONObject json, Promoter.PromoterCollect... collects) {
				// The base result is returned unchanged; the override only adds the cache write.
				int request = super.warp(entity, promoters, clz, json);

				if (null != json && null != promoters && promoters.size() > 0) {
					// Stores the raw JSON only when promoters came back, so an empty response
					// keeps the old entry.
					ABCacheManager.getInstance().updateCache(slotId, json, 16);
				}
				return request;
			}
		};
		ExchangeDataService cbService = new ExchangeDataService(slotId);
		cbService.setProvider(cbAlimmProvider);
		cbService.getEntity().cache = 1;

		if (tag != null) {
			cbService.setTag(tag.toString());
		}
		cbService.getEntity().layoutType = 43;
		cbService.setCopyBottom(true);
		// No listener is passed; the response is used only through the provider's cache write.
		cbService.requestDataAsyn(mContext, null);

	}

	/**
	 * Null until incubate sees a cache hit or a successful response; later responses replace it.
	 */
	public LargeImage getProduct() {
		return mLargeImage;
	}

	public LoopImageController.IncubatedListener getIncubatedListener() {
		return mIncubatedListener;
	}

	public void setIncubatedListener(LoopImageController.IncubatedListener mIncubatedListener) {
		this.mIncubatedListener = mIncubatedListener;
	}

}
