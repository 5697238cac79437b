package com.telnenor.mobile.plugin.loopimage.service;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMULoopImageListener;
import com.telnenor.mobile.sdk.config.LoopImageProperties;
import com.taobao.munion.view.base.MraidView;
import com.taobao.newxp.view.largeimage.MMULoopImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the plug-in as the host does: an activity with a container, the properties with a listener
 * that prints, and insetView; then prints what the container shows. Run it with
 * mvn -B -q test -Dtest=LoopImageExample (and -Dalimm.ads=FILE for other ads).
 */
@RunWith(RobolectricTestRunner.class)
public class LoopImageExample {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        final boolean[] answered = {false};
        LoopImageProperties properties = new LoopImageProperties(activity, container, "1001");
        properties.setListener(new MMULoopImageListener() {
            @Override
            public void onRequestResult(boolean success, List<MMUAdInfo> adInfos, String message) {
                System.out.println("result: success=" + success + (message == null ? "" : ", " + message));
                for (int i = 0; adInfos != null && i < adInfos.size(); i++) {
                    System.out.println("  ad " + i + ": " + adInfos.get(i).getContent());
                }
                answered[0] = true;
            }

            @Override
            public void onAdShow() {
                System.out.println("ad shown");
            }

            @Override
            public void onClickAd() {
                System.out.println("ad clicked");
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("properties", properties);
        new LoopImageService().insetView(container, activity.getResources(), map);

        // The ads are read off the main thread; the main looper then delivers the answer and lays
        // out the view.
        LoopImageHost.runUntil(() -> answered[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("container shows: " + container.getChildAt(0));
        if (container.getChildAt(0) instanceof MMULoopImageView) {
            MraidView content = (MraidView) ((MMULoopImageView) container.getChildAt(0)).getChildAt(0);
            System.out.println("page loaded: " + shadowOf(content.mraidWebview).getLastLoadedUrl());
            System.out.println("with creative: " + content.getCreative());
        }
    }
}
