package com.telnenor.mobile.plugin.loopimage.service;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMULoopImageListener;
import com.telnenor.mobile.sdk.config.LoopImageProperties;
import com.taobao.munion.view.base.MraidView;
import com.taobao.newxp.view.largeimage.MMULoopImageView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part for the tests: an activity with a container, and a listener that records. */
public class LoopImageHost implements MMULoopImageListener {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    public final FrameLayout container = new FrameLayout(activity);
    public Boolean success;
    public List<MMUAdInfo> adInfos;
    public String message;
    public int shows;
    public int clicks;

    public LoopImageHost() {
        activity.setContentView(container);
    }

    /** Calls insetView as the host does, with the given "properties" value. */
    public void insetView(Object properties) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("properties", properties);
        new LoopImageService().insetView(container, activity.getResources(), map);
    }

    /** Requests the slot's ads and lets the main looper run until the result is in and laid out. */
    public LoopImageHost start(String slotId) {
        LoopImageProperties properties = new LoopImageProperties(activity, container, slotId);
        properties.setListener(this);
        insetView(properties);
        runUntil(() -> success != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return this;
    }

    public static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    public MMULoopImageView view() {
        return (MMULoopImageView) container.getChildAt(0);
    }

    public MraidView content() {
        return (MraidView) view().getChildAt(0);
    }

    /** The URL of the page last opened from the activity, or null. */
    public String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Override
    public void onRequestResult(boolean success, List<MMUAdInfo> adInfos, String message) {
        this.success = success;
        this.adInfos = adInfos;
        this.message = message;
    }

    @Override
    public void onAdShow() {
        shows++;
    }

    @Override
    public void onClickAd() {
        clicks++;
    }
}
