/*
 * Requests a loop-image ad through the inset-provider contract. insetView takes a
 * LoopImageProperties object from the map under the "properties" key, builds an MMULoopImage from
 * it and asks it to request an ad. Any exception is logged and not rethrown. A static helper
 * copies a properties tag onto an SDK entity.
 */
package com.telnenor.mobile.plugin.loopimage.service;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.telnenor.mobile.controller.MMULoopImage;
import com.telnenor.mobile.plugin.common.facade.AbstractInsetProvider;
import com.telnenor.mobile.sdk.config.LoopImageConfig;
import com.telnenor.mobile.sdk.config.LoopImageProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.util.MMULog;
import com.taobao.newxp.network.AlimmEntity;
import com.taobao.newxp.network.SDKEntity;

import java.util.Map;

public class LoopImageService extends AbstractInsetProvider {

    LoopImageConfig config = null;
    AlimmEntity entity = null;
    Object controller = null;

    @Override
    public void insetView(ViewGroup controllerView, Resources resources, Map<String, Object> propertyObject) {
        try {
            // A null map, or one without the "properties" key, makes the call do nothing and write
            // no log line.
            if (propertyObject != null && propertyObject.containsKey("properties")) {
                MMULog.I(MMLog.PROCESS_TAG + "Welcome req LoopImage Ads plugin ");
                // A value of another type throws ClassCastException here, which the catch below
                // logs instead of passing to the caller.
                LoopImageProperties loopImageProperties = (LoopImageProperties) propertyObject.get("properties");
                MMULoopImage loopImage = new MMULoopImage(loopImageProperties);
                loopImage.requestAd();
            }
        } catch (Exception e) {
            MMULog.e(e, "");
        }
    }

    /**
     * Copies the tag only when propObj is a propertiesClass instance with a non-null tag;
     * otherwise entity.tag keeps its value and entity is never touched.
     */
    public static void setTagsForEntityIfNotNull (SDKEntity entity, Object propObj, Class<? extends MmuProperties> propertiesClass)
    {
        String tags = null;
        // isInstance returns false for a null propObj, so null input leaves tags null.
        if (propertiesClass.isInstance(propObj))
            tags = propertiesClass.cast(propObj).tag;
        if (tags != null) entity.tag = tags;
    }
}
