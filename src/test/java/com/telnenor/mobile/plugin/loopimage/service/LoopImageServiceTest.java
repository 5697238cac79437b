/*
 * Robolectric tests of LoopImageService. With slot 1001, insetView shows one view and sends two ad
 * infos. With a null map, an empty map or a plain MmuProperties it starts nothing.
 * setTagsForEntityIfNotNull copies the tag only from a LoopImageProperties whose tag is not null.
 */
package com.telnenor.mobile.plugin.loopimage.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telnenor.adapters.MMULoopImageAdapter;
import com.telnenor.mobile.sdk.config.LoopImageProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.taobao.newxp.network.SDKEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoopImageServiceTest {
    @Test
    public void insetViewShowsTheAdsAndSendsOneAdInfoPerCreative() {
        LoopImageHost host = new LoopImageHost().start("1001");

        assertTrue(host.success);
        assertEquals(2, host.adInfos.size());
        // Ad infos keep the creatives' order, so index 1 holds c2.
        assertEquals("c2", host.adInfos.get(1).getContent().get("id"));
        assertEquals(1, host.container.getChildCount());
        assertEquals("http://localhost:8080/loopimage/template.html",
                shadowOf(host.content().mraidWebview).getLastLoadedUrl());
    }

    @Test
    public void insetViewDropsAMapWithoutLoopImageProperties() {
        LoopImageHost host = new LoopImageHost();
        LoopImageService service = new LoopImageService();
        // A null map, an empty map and a plain MmuProperties each give no result and no child
        // view.
        service.insetView(host.container, host.activity.getResources(), null);
        service.insetView(host.container, host.activity.getResources(), new HashMap<String, Object>());
        host.insetView(new MmuProperties());
        // Had a request started, its timer would give a result by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MMULoopImageAdapter.TIMEOUT_MILLIS + 1));

        // success stays null because the host's listener was never called.
        assertNull(host.success);
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void setTagsForEntityIfNotNullCopiesOnlyANonNullTagOfTheGivenClass() {
        SDKEntity entity = new SDKEntity();
        entity.tag = "old";
        MmuProperties other = new MmuProperties();
        other.tag = "other";
        // MmuProperties is not of the given class, so its tag "other" is not copied.
        LoopImageService.setTagsForEntityIfNotNull(entity, other, LoopImageProperties.class);
        LoopImageProperties properties = new LoopImageProperties(null, null, "1001");
        // A LoopImageProperties with a null tag leaves "old" in place.
        LoopImageService.setTagsForEntityIfNotNull(entity, properties, LoopImageProperties.class);
        assertEquals("old", entity.tag);

        properties.tag = "home";
        // Once the tag is set, it replaces the entity's tag.
        LoopImageService.setTagsForEntityIfNotNull(entity, properties, LoopImageProperties.class);
        assertEquals("home", entity.tag);
    }
}
