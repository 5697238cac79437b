/*
 * Stand-in for the ad network SDK's data service base: its request modes.
 */
package com.taobao.newxp.network;

public class MMUDataService {
    public enum REQUEST_MODE {
        FIRST
    }
}
