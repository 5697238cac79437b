/*
 * Stand-in for the ad network SDK's creative: one ad's key-value pairs as the server sends them.
 */
package com.taobao.newxp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class Creative {
    public HashMap<String, Object> kvs = new HashMap<String, Object>();

    public static Creative getCreativeFromJson(JSONObject json) {
        Creative creative = new Creative();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            creative.kvs.put(key, json.opt(key));
        }
        return creative;
    }
}
