/*
 * Stand-in for the ad network SDK's data service and its server. It reads the ads from the JSON file
 * or URL that the system property alimm.ads names (default stubs/ads.json): an object from slot id
 * (the nwid) to that slot's response {"ctu", "ctuz", "kvs", "creatives": [...]}. Reports are only
 * logged; a click also opens the creative's "click_url", with the model type as an extra.
 */
package com.taobao.newxp.network;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.newxp.Creative;
import com.taobao.newxp.controller.XpListenersCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class AlimmDataService {
    private static final String TAG = "AlimmDataService";
    private final SDKEntity entity;
    private final SDKEntity.Ration ration;
    private int layoutType;
    private String nwid;
    private AlimmEntity richEntity;

    public AlimmDataService(Activity activity, SDKEntity entity, SDKEntity.Ration ration) {
        this.entity = entity;
        this.ration = ration;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setNwid(String nwid) {
        this.nwid = nwid;
    }

    public AlimmEntity getRichEntity() {
        return richEntity;
    }

    /** Reads the slot's response off the main thread and answers on the main looper. */
    public void requestDataAsyn(final XpListenersCenter.SDKRequestListener listener, final MMUDataService.REQUEST_MODE mode) {
        Log.i(TAG, "request nwid=" + nwid + " layoutType=" + layoutType + " tag=" + entity.tag + " mode=" + mode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code = request();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(code);
                    }
                });
            }
        }).start();
    }

    private int request() {
        try {
            String source = System.getProperty("alimm.ads", "stubs/ads.json");
            URL url = source.contains(":") ? new URL(source) : new File(source).toURI().toURL();
            String text;
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject slot = new JSONObject(text).optJSONObject(nwid);
            if (slot == null) {
                Log.e(TAG, "no ads for nwid " + nwid);
                return 404;
            }
            AlimmEntity rich = new AlimmEntity();
            rich.creatives = new ArrayList<Creative>();
            JSONArray creatives = slot.optJSONArray("creatives");
            for (int i = 0; creatives != null && i < creatives.length(); i++) {
                rich.creatives.add(Creative.getCreativeFromJson(creatives.getJSONObject(i)));
            }
            JSONObject kvs = slot.optJSONObject("kvs");
            rich.kvs = kvs == null ? new HashMap<String, Object>() : Creative.getCreativeFromJson(kvs).kvs;
            ration.netset = slot.toString();
            rich.ration = ration;
            richEntity = rich;
            return 200;
        } catch (Exception e) {
            Log.e(TAG, "ads read fail", e);
            return 500;
        }
    }

    public void reportImpression(Creative creative) {
        Log.i(TAG, "impression " + creative.kvs);
    }

    public void clickOnPromoter(Activity activity, Creative creative, int modelType) {
        Log.i(TAG, "click modelType=" + modelType + " " + creative.kvs);
        Intent landing = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(creative.kvs.get("click_url"))));
        activity.startActivity(landing.putExtra("modelType", modelType));
    }
}
