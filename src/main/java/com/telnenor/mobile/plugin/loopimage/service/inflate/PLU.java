package com.telnenor.mobile.plugin.loopimage.service.inflate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.mobile.plugin.framework.FrameworkLoader;
import com.telnenor.mobile.plugin.framework.PluginContext;
import com.taobao.munion.base.Log;

import java.lang.reflect.Method;

/**
 * PLU is the proxy of Plugin Loader Util
 * 
 * 
 */
public class PLU {
	
	// plugin name
	static final String PLUGIN_NAME="LoopImagePlugin";
	/**
	 * get Plugin resources
	 * @return Resources
	 */
	public static Resources getResources(){
		// Returns null when FrameworkLoader or its method cannot be reached; the error is logged.
		Resources resources = null;
		try {
			Class<?> cls = Class.forName("com.telnenor.mobile.plugin.framework.FrameworkLoader");
			Method meResources = cls.getDeclaredMethod("getPluginResources");
			meResources.setAccessible(true);
			resources = (Resources) meResources.invoke(null);

		} catch (Exception e) {
			Log.e(e, "PLU getResources failed.");
		}
		return resources;
	}
	
	/**
	 * Plugin Context
	 * @return context
	 */
	public static  PluginContext getPluginContext(){
		// Looked up by PLUGIN_NAME, so this must match the name the plugin was registered under.
		return FrameworkLoader.getPluginContext(PLUGIN_NAME);
	}
	
	/**
	 * inflate plugin layout xml resource
	 * @param id
	 * @param root
	 * @return View
	 */
	public static View inflate(Context context, int id, ViewGroup root){
		// A new MossInflate is made on every call.
		MossInflate inflater = new MossInflate(FrameworkLoader.getPluginContext(PLUGIN_NAME));
		return inflater.inflate(context, id, root);
	}
	
}
