// SmartSVN stand-in
package com.miratra.openapi.log;

public final class LoggerFactory {
	public static Logger createLogger(String id) { return new Logger(); }
}
