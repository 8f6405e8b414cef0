/*
 * Static log sink that drops messages while no logger is set; print reads the field once per call.
 */
package com.ibm.mqtt;

public class Trace {
	private static ILogger logger = null;

	static void setLogger(ILogger _logger) {
		logger = _logger;
	}

	public static void print(String msg) {
		ILogger l = logger;
		if (l != null) {
			l.print(msg);
		}
	}
}
