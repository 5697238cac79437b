/*
 * Requests loop-image ads through an AlimmDataService, turns the returned creatives into MMUAdInfo
 * entries, and shows them in an MMULoopImageView inside the configured container. handle() starts
 * the timer, reads the config from the base class's reference, builds the data service and starts
 * an asynchronous request with this adapter as listener. The service calls onComplete with a
 * status code, which builds the ad list, sends the result and then attaches the view. The nested
 * reporter and the view's focus listener share the adapter's data service, configCenter and
 * modelType to report impressions and clicks.
 */
package com.telnenor.mobile.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.adapters.MMULoopImageAdapter;
import com.telnenor.config.MMUAdInfo;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.listener.MMUAdInfoStateReporter;
import com.telnenor.mobile.sdk.config.LoopImageConfig;
import com.telnenor.mobile.sdk.config.LoopImageProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.util.MMULog;
import com.taobao.newxp.Creative;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.network.AlimmDataService;
import com.taobao.newxp.network.AlimmEntity;
import com.taobao.newxp.network.MMUDataService;
import com.taobao.newxp.network.SDKEntity;
import com.taobao.newxp.view.largeimage.MMULoopImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelnenorLoopImageAdapter extends MMULoopImageAdapter implements XpListenersCenter.SDKRequestListener{
	/**
	 * Re-read from the base class's reference on each handle(); when it is null, handle() starts
	 * the timer but sends no request and no result.
	 */
	private MMUConfigInterface mMUConfigInterface;
	/**
	 * Replaced on every handle(); onComplete, addView, the focus listener and every reporter all
	 * read this one field, so a later handle() changes what earlier callbacks see.
	 */
	private AlimmDataService alimmDataService; 
	/**
	 * Set in handle() and read later by addView and onClickAd, so it must be non-null before
	 * onComplete runs.
	 */
	private LoopImageProperties configCenter;
	//轮播网盟来源
	private int modelType = 0; 
	public TelnenorLoopImageAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration){
		super(mMUConfigInterface , ration );		
	}
	
	/**
	 * Starts the timer first, then sends the request only when the config, its config center and
	 * its activity are all present.
	 */
	public void handle() {
		MMLog.i("TelnenorLoopImageAdapter Handle");
		startTimer();
		// 主动调用接口，拿最新数据
		mMUConfigInterface = mMUConfigInterfaceReference.get();
		if(mMUConfigInterface != null){
			configCenter = (LoopImageProperties) mMUConfigInterface.getMMUConfigCenter();
			if(configCenter != null){
				Activity activity = configCenter.getActivity();
				if(activity != null){
					try {
						// Any exception while building the service or starting the request becomes
						// a failed result carrying the message, so the caller still gets an
						// answer.
						alimmDataService = new AlimmDataService(activity, getSdkEntity(),getRation());
						alimmDataService.setLayoutType(configCenter.getLayoutType());
						alimmDataService.setNwid(getRation().id + "");
						// do request
						alimmDataService.requestDataAsyn(this, MMUDataService.REQUEST_MODE.FIRST);
					} catch (Exception e) {
						MMLog.e("TelnenorLoopImageAdapter e : "+e.getMessage());
						sendResult(false, null,
								String.format("ad request Exception msg is %s",
										e.getMessage()));
					} 
				}
			}
		}
	}

	/**
	 * Sends a failed result with no ad list.
	 */
	@Override
	public void requestTimeOut() {
		MMLog.e("TelnenorLoopImageAdapter requestTimeOut");
		sendResult(false, null, "ad request timeout");
	}

	/**
	 * A code other than 200, a rich entity that is not an AlimmEntity, or an empty creative list
	 * all lead to the single failure result below.
	 */
	@Override
	public void onComplete(int code) {
		List<Creative> data = new ArrayList<Creative>();
		AlimmEntity alimmEntity = null;
		// 请求网盟服务端
		if (200 == code) {
			if (alimmDataService.getRichEntity() instanceof AlimmEntity) {
				alimmEntity = (AlimmEntity) alimmDataService.getRichEntity();
				if (alimmEntity.creatives != null && alimmEntity.creatives.size() > 0) {
					// 成功获取返回数据
					data.addAll(alimmEntity.creatives);
				}
			}
		} 

		// 如果没有拿到数据
		if (data.size() <= 0) {
			sendResult(
					false,
					null,
					String.format("ad request fail msg is %s",
							"creatives size is 0"));
			return;
		}
		
		// 拿到了网盟服务端数据，需要交给UI去渲染
		ArrayList<MMUAdInfo> mmuAdInfos = new ArrayList<MMUAdInfo>();
		MMUAdInfo mmuAdInfo;
		HashMap<String, Object> content;
		Creative creative;
		for (int i = 0; i < data.size(); i++) {
			mmuAdInfo = new MMUAdInfo();
			content = new HashMap<String, Object>();
			creative = data.get(i);
			try {
				// Entity-wide values are put after the creative's own pairs, so "display_time" and
				// "frame_position" replace any same-named keys from the creative.
				content.putAll(creative.kvs);// 必须先放creative提供的key value.否则可能会覆盖别的值。。。
				// 返回广告的展现时间
				if (alimmEntity != null && alimmEntity.kvs.containsKey("dt")) {
					// The dt value becomes a string, so a dt of 5 is stored as "5".
					content.put("display_time", "" + alimmEntity.kvs.get("dt"));
				}
				// 返回主区还是副区
				content.put("frame_position", "" + getSdkEntity().azset.fridx);
				//返回渲染的轮播的来源
				if (alimmEntity != null && alimmEntity.kvs.containsKey("rtid")) {
					// The rtid value must be an Integer; any other type throws, is logged, and the
					// item is still added with whatever content was filled before that point.
					modelType =(Integer)alimmEntity.kvs.get("rtid");
				}				
			} catch (Exception e) {
				MMLog.e(MMULog.ALIMM_TAG, "alimm fail error:" + e.getMessage());
			}
			mmuAdInfo.setContent(content);
			// Each reporter holds the shared data service and the one creative it reports for.
			mmuAdInfo
					.setStateReporter(new TelnenorLoopImageReporter(
							alimmDataService, creative));
			mmuAdInfos.add(mmuAdInfo);
		}
		// The result is sent before the view is built, so listeners get the list even when addView
		// finds no container.
		sendResult(true, mmuAdInfos, null);
		addView(mmuAdInfos);
	}

	@Override
	public void onDataReady(XpListenersCenter.SDKRequestListener.READY_TYPE type) {

	}
	/**
	 * Builds the loop view from the same rich entity that onComplete read and adds it to the
	 * container; when getContainer() returns null, nothing is shown.
	 */
	private void addView(ArrayList<MMUAdInfo> mmuAdInfos){
		ViewGroup rootLayout = configCenter.getContainer();
		if(rootLayout != null ){
			Activity activity =  configCenter.getActivity();
			LoopImageConfig gconfig = configCenter.getConfig();
			if (gconfig == null) {
				gconfig = new LoopImageConfig();
			}
			AlimmEntity entity = (AlimmEntity) alimmDataService.getRichEntity();
			MMULoopImageView loop = new MMULoopImageView(activity);
			loop.setSdkEntity(entity);
			loop.setResponse(entity.ration.netset, false);
			loop.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rootLayout.addView(loop, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		    // Only clicks and focus changes are acted on; show, ready, error and close events are
		    // ignored.
		    loop.setLoopViewStateListener(new MMULoopImageView.LoopViewStateListener() {

				@Override
				public void onShow() {
					
				}
				@Override
				public void onReady() {
					
				}
				@Override
				public void onError(String errorMsg) {
					
				}

				@Override
				public void onClosed() {

				}

				@Override
				public void onClicked() {
					
					sendOnClickAd(getRation());
				}
				@Override
				public void onFocusChange(int index) {
					// Reports an impression only for an index inside the creative list, so index 3
					// with three creatives logs a failure instead; sendOnAdShow runs in both
					// cases, and any exception is logged.
					try {
						if(alimmDataService != null){
							AlimmEntity entity = (AlimmEntity) alimmDataService.getRichEntity();
							if (entity.creatives != null && entity.creatives.size() > index && index >=0) {
							   Creative creative = entity.creatives.get(index);
							   alimmDataService.reportImpression(creative);
							}else{
							   MMULog.E("焦点图信息上报失败");
							}
						}
						sendOnAdShow();
					} catch (Exception e) {
						MMULog.e(e, "焦点图信息上报失败");
					}
				}
			});
	       
		}
			
	}				
	/**
	 * Inner class, so it reads the adapter's configCenter and modelType when called, not when it
	 * was created.
	 */
	public class TelnenorLoopImageReporter implements MMUAdInfoStateReporter {

		private AlimmDataService dataService;
		private Creative creative;

		public TelnenorLoopImageReporter(AlimmDataService dataService,
				Creative creative) {
			this.dataService = dataService;
			this.creative = creative;
		}

		@Override
		public void onAttachAdView(ViewGroup adView) {
			if (dataService != null) {
				dataService.reportImpression(creative);
			}
			sendOnAdShow();
		}

		@Override
		public void onClickAd() {
			if (dataService != null && configCenter != null && configCenter.getActivity() != null) {
				dataService.clickOnPromoter(
						configCenter.getActivity(), creative, modelType);
			}
			sendOnClickAd(getRation());
		}

		@Override
		public void onDestroy() {
			
			
		}

	}

}
