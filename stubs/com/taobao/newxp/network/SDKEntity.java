/*
 * Stand-in for the ad network SDK's request entity: the slot's tag, its ad-zone settings and the
 * ration that the request runs for.
 */
package com.taobao.newxp.network;

public class SDKEntity {
    public String tag;
    public AzSet azset = new AzSet();
    public Ration ration;

    public static class AzSet {
        /** Which frame of the zone the ads go to, 0 for the main one. */
        public int fridx;
    }

    public static class Ration {
        public String id;
        /** The server's response for the ration, as text. */
        public String netset;
    }
}
