package com.telnenor.config;

import com.telnenor.listener.MMUAdInfoStateReporter;

import java.util.HashMap;

/**
 * One ad of a result: its content pairs for the app to show, and the reporter through which the app
 * reports the ad's view and click.
 */
public class MMUAdInfo {
	private HashMap<String, Object> content;
	private MMUAdInfoStateReporter stateReporter;

	public HashMap<String, Object> getContent() {
		return content;
	}

	public void setContent(HashMap<String, Object> content) {
		this.content = content;
	}

	public MMUAdInfoStateReporter getStateReporter() {
		return stateReporter;
	}

	public void setStateReporter(MMUAdInfoStateReporter stateReporter) {
		this.stateReporter = stateReporter;
	}
}
