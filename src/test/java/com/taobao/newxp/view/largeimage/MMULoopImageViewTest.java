/*
 * Robolectric tests of the loop-image view, run at xhdpi so that one dip is two pixels. They cover
 * focus changes and clicks on the current creative, the creative's size in dip and the template
 * URL, zip templates, an empty response, state callbacks reaching a LoopViewStateListener, the
 * title helper and pixel-dip conversion. Several tests start a host on slot 1001 through
 * LoopImageHost and then play the page's part by calling its listener hooks directly. The recorder
 * appends one string per callback to events, and the tests compare that list in order.
 */
package com.taobao.newxp.view.largeimage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenor.mobile.plugin.loopimage.service.LoopImageHost;
import com.telnenor.mobile.sdk.loopimage.R;
import com.taobao.munion.view.base.MraidView;
import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MMULoopImageViewTest {
    private final List<String> events = new ArrayList<String>();
    private final MMULoopImageView.LoopViewStateListener recorder = new MMULoopImageView.LoopViewStateListener() {
        public void onReady() {
            events.add("ready");
        }

        public void onShow() {
            events.add("show");
        }

        public void onClosed() {
            events.add("closed");
        }

        public void onFocusChange(int index) {
            events.add("focus " + index);
        }

        public void onClicked() {
            events.add("clicked");
        }

        public void onError(String errorMsg) {
            events.add("error " + errorMsg);
        }
    };

    /**
     * Counts the messages logged under the AlimmDataService tag that begin with impression.
     */
    private static long impressions() {
        return ShadowLog.getLogsForTag("AlimmDataService").stream().filter(log -> log.msg.startsWith("impression")).count();
    }

    @Test
    public void aFocusChangeReportsThatCreativeAndMakesItCurrent() {
        LoopImageHost host = new LoopImageHost().start("1001");
        MraidWebView.LoopImageViewListener page = host.content().mraidWebview.loopImageViewListener;

        // Focusing index 1 logs one impression and one show, and a click then opens c2's landing
        // page, so index 1 is the second creative.
        page.loopImageFocus(1);
        assertEquals(1, impressions());
        assertEquals(1, host.shows);
        host.content().onClick(0, null);
        assertEquals("http://localhost:8080/landing/c2", host.opened());

        // Slot 1001 has two creatives, so index 2 is past the end. It adds a show but no
        // impression, and the click still opens c2, so the current creative stays as it was.
        page.loopImageFocus(2);
        assertEquals(1, impressions());
        assertEquals(2, host.shows);
        host.content().onClick(0, null);
        assertEquals("http://localhost:8080/landing/c2", host.opened());
    }

    @Test
    public void aClickOpensTheCurrentLandingPageAndReachesTheListener() {
        LoopImageHost host = new LoopImageHost().start("1001");

        // With no focus change the first creative is current, so the click opens c1's page and the
        // host counts one click.
        host.content().onClick(0, null);

        assertEquals("http://localhost:8080/landing/c1", host.opened());
        assertEquals(1, host.clicks);
    }

    @Test
    public void theTemplateIsLoadedAtTheMeasuredSizeInDip() throws Exception {
        LoopImageHost host = new LoopImageHost().start("1001");
        MMULoopImageView view = host.view();

        JSONObject creative = new JSONObject(host.content().getCreative());
        // At xhdpi the measured pixels are halved into dip; for example, a view 720 pixels wide
        // gives azw 360.
        assertEquals(view.getMeasuredWidth() / 2, creative.getInt("azw"));
        assertEquals(view.getMeasuredHeight() / 2, creative.getInt("azh"));
        assertEquals("http://localhost:8080/loopimage/template.html", shadowOf(host.content().mraidWebview).getLastLoadedUrl());
    }

    @Test
    public void aZipTemplateIsUnpackedAndLoaded() throws Exception {
        File zip = File.createTempFile("template", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<p>loop</p>".getBytes(StandardCharsets.UTF_8));
        }
        // ctuz carries the template zip's URL, here the file: URI of the zip just written, with an
        // empty creatives list.
        MraidView content = load("{\"ctuz\": \"" + zip.toURI() + "\", \"creatives\": []}");

        String page = shadowOf(content.mraidWebview).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file:///") && page.endsWith("index.html"));
        assertEquals("<p>loop</p>", new String(Files.readAllBytes(new File(page.substring("file:///".length())).toPath()), StandardCharsets.UTF_8));

        // A zip URL that does not exist reaches the listener as a single error event.
        load("{\"ctuz\": \"" + new File(zip.getPath() + ".missing").toURI() + "\", \"creatives\": []}");
        assertEquals(Arrays.asList("error request ctuz url fail"), events);
    }

    @Test
    public void anEmptyResponseReportsAnError() {
        MMULoopImageView view = new MMULoopImageView(new LoopImageHost().activity);
        view.setLoopViewStateListener(recorder);

        // An empty response string reports the error "response is null" and nothing else.
        view.setResponse("", false);

        assertEquals(Arrays.asList("error response is null"), events);
    }

    /**
     * Adds a fresh view to a new host's container and gives it the response. It then idles the
     * main looper and polls until the page has a loaded URL or a new event arrives, because the
     * template can come back from another thread.
     */
    private MraidView load(String response) {
        LoopImageHost host = new LoopImageHost();
        MMULoopImageView view = new MMULoopImageView(host.activity);
        view.setLoopViewStateListener(recorder);
        host.container.addView(view);
        view.setResponse(response, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Counted after the first idle, so only events raised while polling end the wait; runUntil
        // stops after 300 rounds of 10 ms.
        int before = events.size();
        MraidView content = (MraidView) view.getChildAt(0);
        LoopImageHost.runUntil(() -> shadowOf(content.mraidWebview).getLastLoadedUrl() != null || events.size() > before);
        return content;
    }

    @Test
    public void theViewStatesReachTheListener() {
        LoopImageHost host = new LoopImageHost().start("1001");
        host.view().setLoopViewStateListener(recorder);
        MraidWebView page = host.content().mraidWebview;

        // DEFAULT gives show, dspReady gives ready, a creative error gives error with its text,
        // and HIDDEN gives closed and destroys the page, in that order.
        page.stateChangeCallBackListener.onStateChanged(MraidWebView.ViewState.DEFAULT, new MraidWebView.Properties());
        page.stateChangeCallBackListener.dspReady();
        page.stateChangeCallBackListener.onCreativeRequestError("bad creative");
        page.stateChangeCallBackListener.onStateChanged(MraidWebView.ViewState.HIDDEN, new MraidWebView.Properties());

        assertEquals(Arrays.asList("show", "ready", "error bad creative", "closed"), events);
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void hiddenWithoutWindowFocusKeepsTheView() {
        MMULoopImageView view = new MMULoopImageView(new LoopImageHost().activity);
        view.setLoopViewStateListener(recorder);
        MraidWebView page = ((MraidView) view.getChildAt(0)).mraidWebview;

        // This view was never added to the container, so HIDDEN sends no event and leaves the page
        // undestroyed.
        page.stateChangeCallBackListener.onStateChanged(MraidWebView.ViewState.HIDDEN, new MraidWebView.Properties());

        assertEquals(new ArrayList<String>(), events);
        assertFalse(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void setTitleSetsTheTitleViewsTextAndIgnoresANullParent() {
        LoopImageHost host = new LoopImageHost();
        LinearLayout parent = new LinearLayout(host.activity);
        TextView title = new TextView(host.activity);
        title.setId(R.id.taobao_xp_gallery_title);
        parent.addView(title);

        LoopImageReflect.setTitle(parent, "Spring sale");
        // A null parent is ignored rather than thrown on.
        LoopImageReflect.setTitle(null, "ignored");

        assertEquals("Spring sale", title.getText().toString());
    }

    @Test
    public void pixelsAndDipConvertWithTheDisplayDensity() {
        MMULoopImageView view = new MMULoopImageView(new LoopImageHost().activity);

        // At density 2, 1081 px is 540.5 dip; the expected 541 shows that the half is rounded up.
        assertEquals(541, view.px2dip(1081));
        // 10 dip times density 2 gives 20 px.
        assertEquals(20f, view.dipToPixels(10), 0f);
    }
}
