/*
 * Logging calls with empty bodies, so every tag, exception and message passed here is discarded.
 */
package com.sytadex.go.utils;

public class LogUtils {

	public static void logException(String tag, Exception e) {
	}

	public static void logError(String tag, Error e) {
	}

	public static void logMessage(String tag, String message) {
	}

}
