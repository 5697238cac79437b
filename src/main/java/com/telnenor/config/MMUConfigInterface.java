package com.telnenor.config;

import com.telnenor.mobile.sdk.config.MmuProperties;

/**
 * What an adapter reads its ad product's properties from.
 */
public interface MMUConfigInterface {
	MmuProperties getMMUConfigCenter();
}
