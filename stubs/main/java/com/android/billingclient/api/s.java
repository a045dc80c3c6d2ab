// Stand-in for the billing library's product details (see d.java).
package com.android.billingclient.api;

public class s {
    /**
     * Holds only the sku, whereas real product details also carry price and title.
     */
    final String sku;

    s(String sku) {
        this.sku = sku;
    }
}
