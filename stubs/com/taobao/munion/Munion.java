/*
 * Stand-in for the H5 renderer SDK's entry point: it keeps one template URL per view class.
 */
package com.taobao.munion;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Munion {
    private static final Map<Class<?>, String> templateUrls = new HashMap<Class<?>, String>();

    public static void setTemplateUrl(Class<?> viewClass, Context context, String url) {
        templateUrls.put(viewClass, url);
    }

    public static String getTemplateUrl(Class<?> viewClass, Context context) {
        return templateUrls.get(viewClass);
    }
}
