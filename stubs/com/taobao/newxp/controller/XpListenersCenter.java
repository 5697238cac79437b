/*
 * Stand-in for the ad network SDK's listener types.
 */
package com.taobao.newxp.controller;

public class XpListenersCenter {
    public interface SDKRequestListener {
        /** The stand-in never reports a partial readiness, so no kind is listed. */
        enum READY_TYPE {
        }

        /** 200 when the rich entity holds the slot's ads, another code otherwise. */
        void onComplete(int code);

        void onDataReady(READY_TYPE type);
    }
}
