/* Stand-in for Google Play billing: the SKU details Play listed. */
package com.lorrolix.cockroachsmasher.inapp.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
