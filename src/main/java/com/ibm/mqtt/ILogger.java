/*
 * Callback contract for receiving log text, one message string per call.
 */
package com.ibm.mqtt;

public interface ILogger {

	public void print(String msg);
}
