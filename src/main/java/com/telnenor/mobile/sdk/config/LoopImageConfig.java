package com.telnenor.mobile.sdk.config;

/**
 * The loop view's display settings, given by the app on its properties; none is defined yet.
 */
public class LoopImageConfig {
}
