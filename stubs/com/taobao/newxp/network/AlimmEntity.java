/*
 * Stand-in for the ad network SDK's rich entity: what the server answered for a slot.
 */
package com.taobao.newxp.network;

import com.taobao.newxp.Creative;

import java.util.List;
import java.util.Map;

public class AlimmEntity extends SDKEntity {
    public List<Creative> creatives;
    public Map<String, Object> kvs;
}
