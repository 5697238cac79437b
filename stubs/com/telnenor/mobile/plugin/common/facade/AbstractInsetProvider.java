/*
 * Stand-in for the host app's plug-in framework: the type through which the host asks a plug-in to
 * show its view inside a container the host owns.
 */
package com.telnenor.mobile.plugin.common.facade;

import android.content.res.Resources;
import android.view.ViewGroup;

import java.util.Map;

public abstract class AbstractInsetProvider {
    public abstract void insetView(ViewGroup controllerView, Resources resources, Map<String, Object> propertyObject);
}
