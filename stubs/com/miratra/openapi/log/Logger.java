// SmartSVN stand-in
package com.miratra.openapi.log;

public final class Logger {
	public void debug(String message) {}
	public void error(String message) { System.err.println(message); }
	/**
	 * The throwable is dropped here.
	 */
	public void error(String message, Throwable throwable) { error(message); }
}
