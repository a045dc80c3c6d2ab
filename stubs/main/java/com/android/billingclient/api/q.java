// Stand-in for the billing library's purchase, and its query result (see d.java).
package com.android.billingclient.api;

import java.util.List;

public class q {
    private final String sku;
    final String type;
    private final String purchaseToken;

    /**
     * The library builds Purchase from JSON and a signature; this stub takes fields directly.
     */
    q(String sku, String type, String purchaseToken) {
        this.sku = sku;
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    /** getPurchaseToken */
    public String b() {
        return purchaseToken;
    }

    /** getSku */
    public String d() {
        return sku;
    }

    /** PurchasesResult */
    public static class a_2 {
        private final int responseCode;
        private final List<q> purchases;

        a_2(int responseCode, List<q> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        /** getPurchasesList */
        public List<q> a() {
            return purchases;
        }

        /** getResponseCode */
        public int b() {
            return responseCode;
        }
    }
}
