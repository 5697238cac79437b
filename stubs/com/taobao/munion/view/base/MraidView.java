/*
 * Stand-in for the H5 renderer's MRAID view: it holds the creative JSON for the page and loads the
 * page in its MraidWebView. The hooks are called by whoever plays the page's part.
 */
package com.taobao.munion.view.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.munion.view.webview.windvane.mraid.MraidWebView;

public class MraidView extends FrameLayout {
    public MraidWebView mraidWebview;
    private String creative;

    public MraidView(Context context) {
        super(context);
        mraidWebview = new MraidWebView(context);
        addView(mraidWebview);
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    /** The creative JSON that the page reads. */
    public String getCreative() {
        return creative;
    }

    public void loadUrl(String url) {
        mraidWebview.loadUrl(url);
    }

    public void destroy() {
        mraidWebview.destroy();
    }

    public void setStateChangeCallBackListener(MraidWebView.StateChangeCallBackListener listener) {
        mraidWebview.stateChangeCallBackListener = listener;
    }

    public void onCreativeShow() {
    }

    public void onClick(int x, Object obj) {
    }

    public void reportEvent(int event, String bundleId) {
    }

    public void reportVideoOnStart() {
    }
}
