package com.telnenor.mobile.sdk.config;

/**
 * The loop view's display settings. Nothing in the build reads one yet.
 */
public class LoopImageConfig {
}
