package com.telnenor.mobile.plugin.loopimage.service.inflate;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.mobile.plugin.framework.PluginContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * MossInflate wraps a LayoutInflater  <br/>
 * it support for inflate plugin layout resource <br/>
 * it 's base on ContextWrapper for attr or style resource <br/>
 *
 */
public class MossInflate {

    private LayoutInflater wrapperInflater;
    private Resources resources;

    public MossInflate(PluginContext mContext) {
    }

    /**
     * Returns null on any failure, with the exception logged. The wrapped inflater and the plugin
     * resources are looked up on the first call and reused by later ones.
     */
    public View inflate(Context parent, int resource, ViewGroup root) {
        try {

            if (wrapperInflater == null) {
                // wrap the context with the plugin's class loader and resources
                Class<?> cls = Class.forName("com.telnenor.mobile.plugin.framework.FrameworkLoader");
                // Both lookups are static methods, so they are invoked with a null receiver below.
                Method meResources = cls.getDeclaredMethod("getPluginResources");
                meResources.setAccessible(true);
                Method meClassloader = cls.getDeclaredMethod("getPluginClassLoader");
                meClassloader.setAccessible(true);
                resources = (Resources) meResources.invoke(null);
                ClassLoader classLoader = (ClassLoader) meClassloader.invoke(null);

                // Views inflated through this wrapper resolve classes and resources from the
                // plugin rather than from the host context.
                ContextWrapper contextWrapper = getContextWrapper(parent, classLoader, resources);

                LayoutInflater oldInflater = (LayoutInflater) parent
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                wrapperInflater = wrapInflater(oldInflater, contextWrapper);

                if (wrapperInflater == null) {
                    throw new AssertionError("LayoutInflater not found.");
                }
            }

            // The layout id is resolved against the plugin Resources, so it must belong to the
            // plugin's resource table.
            XmlResourceParser parser = resources.getLayout(resource);
            if (parser == null) {
                throw new NullPointerException("parser is null.");
            }

            // The view is attached only when a root is given. With a null root it is returned
            // detached, and the caller must supply layout params.
            return wrapperInflater.inflate(parser , root,root!=null);
        } catch (Exception e) {
            Log.e("MossInflate", "warp inflate error.", e);
        }
        return null;

    }


    private static LayoutInflater wrapInflater(LayoutInflater inflater, ContextWrapper xContext) throws Exception {
        // This is a hidden platform class; its (LayoutInflater, Context) constructor clones the
        // host inflater onto the new context. If the class is absent, inflate returns null.
        Class<?> clz = Class.forName("com.android.internal.policy.impl.PhoneLayoutInflater");
        Constructor<LayoutInflater> constructor = (Constructor<LayoutInflater>) clz.getDeclaredConstructor(LayoutInflater.class, Context.class);
        constructor.setAccessible(true);
        return constructor.newInstance(inflater, xContext);
    }

    private static ContextWrapper getContextWrapper(Context parent, ClassLoader classLoader, Resources resources) {
        return new ContextWrapper(parent, classLoader, resources);
    }

}
