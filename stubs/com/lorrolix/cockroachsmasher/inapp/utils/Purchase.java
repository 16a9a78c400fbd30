/* Stand-in for Google Play billing: a bought SKU. */
package com.lorrolix.cockroachsmasher.inapp.utils;

public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
