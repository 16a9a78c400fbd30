/*
 * Holds one process-wide Context set through setContext, and logs debug messages under the tag
 * "Util".
 */
package com.lorrolix.util;

import android.content.Context;
import android.util.Log;

public class Util {

	private static Context context;

	public static void setContext(Context mContext) {
		context = mContext;
	}

	public static Context getContext() {
		return context;
	}

	public static void DebugLog(String message) {
		Log.d("Util", message);
	}
}
