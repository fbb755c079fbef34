/*
 * Writes a throwable and its stack trace to the Android error log.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
	private ErrorLogger() {
	}

	public static void log(Throwable error) {
		Log.e("ErrorLogger", String.valueOf(error.getMessage()), error);
	}
}
