/*
 * Stand-in for the H5 renderer's entity view: a FrameLayout that knows its ad entity and current
 * creative. A click opens that creative's "click_url"; the report hooks only log.
 */
package com.taobao.munion.view.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.taobao.newxp.Creative;
import com.taobao.newxp.network.SDKEntity;

/**
 * A click does nothing until setCreative supplies a creative; a creative without "click_url"
 * yields the URI text "null", and the show log prints a null tag before setSdkEntity.
 */
public class MunionEntityView extends FrameLayout {
    private static final String TAG = "MunionEntityView";
    private SDKEntity sdkEntity;
    private Creative creative;

    public MunionEntityView(Context context) {
        super(context);
    }

    public MunionEntityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MunionEntityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSdkEntity(SDKEntity sdkEntity) {
        this.sdkEntity = sdkEntity;
    }

    public void setCreative(Creative creative) {
        this.creative = creative;
    }

    public void onClick() {
        if (creative != null) {
            Log.i(TAG, "click " + creative.kvs);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(creative.kvs.get("click_url")))));
        }
    }

    public void onCreativeShow() {
        Log.i(TAG, "show tag=" + (sdkEntity == null ? null : sdkEntity.tag));
    }

    public void reportEvent(int event, String bundleId) {
        Log.i(TAG, "event " + event + " " + bundleId);
    }

    public void reportVideoOnStart() {
        Log.i(TAG, "video start");
    }
}
