/*
 * Holds the cached and online promoter sets for one slot and chooses the set in use.
 * updateCurrentPromoter() fixes the current set when it is first needed, preferring online over
 * cache; after that it stays until setCurrent_promoter changes it. getPromoters() and
 * getDataService() both resolve the current set first, and the data service is built lazily from
 * that set's entity.
 */
package com.taobao.newxp.view.largeimage;

import android.content.Context;

import com.taobao.munion.base.Log;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.net.RichEntityWapper;

import java.util.List;

/**
 * 大图Banner的数据：按slotId保存缓存与在线的Promoter <br/>
 */
public class LargeImage {
	private RichEntityWapper cache_promoter;
	private RichEntityWapper online_promoter;
	/**
	 * Null until first resolved; once set, later online or cache updates do not replace it.
	 */
	private RichEntityWapper current_promoter;
	private String slotId;
	private Object mTag;
	private ExchangeDataService mServie;
	public Object getmTag() {
		return mTag;
	}
	
	public void setmTag(Object mTag) {
		this.mTag = mTag;
	}
	public String getSlotId() {
		return slotId;
	}
	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}
	public ExchangeDataService getmServie() {
		return mServie;
	}
	public void setmServie(ExchangeDataService mServie) {
		this.mServie = mServie;
	}
	public LargeImage(String slotId) {
		super();
		this.slotId = slotId;
	}
	public boolean existOnlinePromoter(){
		return online_promoter!=null;
	}
	public boolean existCachePromoter(){
		return cache_promoter!=null;
	}
	public RichEntityWapper getCache_promoter() {
		return cache_promoter;
	}
	public void setCache_promoter(RichEntityWapper cache_promoter) {
		this.cache_promoter = cache_promoter;
	}
	public RichEntityWapper getOnline_promoter() {
		return online_promoter;
	}
	public void setOnline_promoter(RichEntityWapper online_promoter) {
		this.online_promoter = online_promoter;
	}
	public RichEntityWapper getCurrent_promoter() {
		return current_promoter;
	}
	public void setCurrent_promoter(RichEntityWapper current_promoter) {
		this.current_promoter = current_promoter;
	}
	public List<Promoter> getPromoters(){
		this.updateCurrentPromoter();
		// Null when neither an online nor a cached set was present at resolution time.
		return current_promoter==null?null:current_promoter.promoters;
	}
	/**
	 * Builds the service only on the first call, from the current set's entity, so a current set
	 * must exist by then; later calls only swap in the given context.
	 */
	public ExchangeDataService getDataService(Context context){
		this.updateCurrentPromoter();
		if(this.mServie==null){
			this.mServie = new ExchangeDataService();
			mServie.mContext=context;
			mServie.setEntity(current_promoter.entity);			
		}else{
			mServie.mContext=context;
		}
		return mServie;
	}
	/**
	 * With both sets present, the online one is chosen; with only the cache, the cache is chosen.
	 * With neither, current stays null and the choice is tried again on the next call.
	 */
	public void updateCurrentPromoter(){
		if(current_promoter==null){
			if(this.online_promoter!=null){
				current_promoter=online_promoter;
				Log.i("正在使用Online LargeImage");
			}else{
				current_promoter=cache_promoter;
				Log.i("正在使用Cache LargeImage");
			}
		}
	}
}
