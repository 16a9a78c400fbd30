package com.lorrolix.cockroachsmasher;

import android.content.Context;

public class AdsUtils {

	/** True once the "NoAds" purchase is held. */
	public static boolean noAds(Context context) {
		return context.getSharedPreferences("AntSmasherShop", 0).getBoolean("NoAds", false);
	}
}
