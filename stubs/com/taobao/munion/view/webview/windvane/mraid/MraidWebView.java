/*
 * Stand-in for the H5 renderer's MRAID WebView. It renders nothing of its own: the page's part (a
 * state change, a focus change in the loop) is played by whoever calls the listeners it holds.
 */
package com.taobao.munion.view.webview.windvane.mraid;

import android.content.Context;
import android.webkit.WebView;

public class MraidWebView extends WebView {
    public StateChangeCallBackListener stateChangeCallBackListener;
    public LoopImageViewListener loopImageViewListener;

    public MraidWebView(Context context) {
        super(context);
    }

    public void setLoopImageViewListener(LoopImageViewListener loopImageViewListener) {
        this.loopImageViewListener = loopImageViewListener;
    }

    public enum ViewState {
        DEFAULT, HIDDEN
    }

    /** The page's MRAID properties; the stand-in's page sets none. */
    public static class Properties {
    }

    public interface StateChangeCallBackListener {
        void onStateChanged(ViewState newviewState, Properties properties);

        void dspReady();

        void onCreativeRequestError(String errorMessage);
    }

    public interface LoopImageViewListener {
        void loopImageFocus(int index);
    }
}
