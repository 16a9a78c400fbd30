/* Stand-in for Google Play billing: a SKU's listing. */
package com.lorrolix.cockroachsmasher.inapp.utils;

public class SkuDetails {

    private String mPrice;

    public String getPrice() {
        return mPrice;
    }
}
