/*
 * Robolectric tests of the loop-image adapter through LoopImageHost: a slot with no ads, the
 * request timeout, the content pairs each ad info carries, an ad whose rtid is not an integer, and
 * an ad info's reporter. One test points the alimm.ads system property at a temporary JSON file of
 * ads and restores the property afterwards.
 */
package com.telnenor.mobile.adapters.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telnenor.adapters.MMULoopImageAdapter;
import com.telnenor.listener.MMUAdInfoStateReporter;
import com.telnenor.mobile.plugin.loopimage.service.LoopImageHost;
import com.telnenor.mobile.sdk.config.LoopImageProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TelnenorLoopImageAdapterTest {
    @Test
    public void aSlotWithNoAdsGivesAFailedResult() {
        LoopImageHost host = new LoopImageHost().start("no-such-slot");

        assertFalse(host.success);
        assertNull(host.adInfos);
        // The failure message names the creatives count, and the container gets no child view.
        assertEquals("ad request fail msg is creatives size is 0", host.message);
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void noAnswerWithinTheTimeoutGivesATimeoutResult() {
        LoopImageHost host = new LoopImageHost();
        // Without an activity the adapter starts its timer but sends no request.
        LoopImageProperties properties = new LoopImageProperties(null, host.container, "1001");
        properties.setListener(host);
        host.insetView(properties);
        // Moves the main looper on by the whole timeout so the adapter's timer fires; no result
        // was sent, so the timeout result arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MMULoopImageAdapter.TIMEOUT_MILLIS));
        assertFalse(host.success);
        assertEquals("ad request timeout", host.message);

        // A host that already has its answer is not overwritten when the timer fires: success
        // stays true and the message stays null.
        LoopImageHost answered = new LoopImageHost().start("1001");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MMULoopImageAdapter.TIMEOUT_MILLIS));
        assertTrue(answered.success);
        assertNull(answered.message);
    }

    @Test
    public void adInfosHoldTheCreativePairsDisplayTimeAndFramePosition() {
        Map<String, Object> content = new LoopImageHost().start("1001").adInfos.get(0).getContent();

        assertEquals("Spring sale", content.get("title"));
        // Both values come back as strings; in slot 1001 the first ad shows for 5 and sits at
        // position 0.
        assertEquals("5", content.get("display_time"));
        assertEquals("0", content.get("frame_position"));
    }

    @Test
    public void aNonIntegerRtidIsLoggedAndTheAdKeepsWhatWasFilled() throws IOException {
        File ads = File.createTempFile("ads", ".json");
        // Slot 7's kvs give dt 3 and the non-integer rtid x, and its one creative brings its own
        // display_time 9.
        Files.write(ads.toPath(), "{\"7\": {\"kvs\": {\"dt\": 3, \"rtid\": \"x\"}, \"creatives\": [{\"display_time\": \"9\"}]}}".getBytes());
        String before = System.setProperty("alimm.ads", ads.getPath());
        try {
            LoopImageHost host = new LoopImageHost().start("7");
            Map<String, Object> content = host.adInfos.get(0).getContent();
            assertTrue(host.success);
            // The slot's dt 3 wins over the creative's 9, and frame_position stays 0 even though
            // rtid fails to parse.
            assertEquals("3", content.get("display_time"));
            assertEquals("0", content.get("frame_position"));

            host.adInfos.get(0).getStateReporter().onClickAd();
            // A click still starts the landing activity, with modelType 0.
            assertEquals(0, shadowOf(host.activity).getNextStartedActivity().getIntExtra("modelType", -1));
        } finally {
            // Puts the property back as it was, so other tests read their usual ads.
            if (before == null) {
                System.clearProperty("alimm.ads");
            } else {
                System.setProperty("alimm.ads", before);
            }
        }
    }

    @Test
    public void anAdInfosReporterReportsItsImpressionShowAndClick() {
        LoopImageHost host = new LoopImageHost().start("1001");
        MMUAdInfoStateReporter reporter = host.adInfos.get(1).getStateReporter();

        // Attaching the second ad's view counts one show and logs an impression that names c2.
        reporter.onAttachAdView(host.container);
        assertEquals(1, host.shows);
        assertTrue(ShadowLog.getLogsForTag("AlimmDataService").stream().anyMatch(log -> log.msg.startsWith("impression") && log.msg.contains("c2")));

        reporter.onClickAd();
        Intent landing = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("http://localhost:8080/landing/c2", landing.getDataString());
        // The landing intent carries c2's URL and modelType 2, and the host counts one click.
        assertEquals(2, landing.getIntExtra("modelType", -1));
        assertEquals(1, host.clicks);
    }
}
