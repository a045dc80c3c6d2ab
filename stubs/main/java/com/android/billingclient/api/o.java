// Stand-in for the billing library's purchase flow parameters (see d.java).
package com.android.billingclient.api;

public class o {
    String sku;
    String type;

    /** newBuilder */
    public static a_2 i() {
        return new a_2();
    }

    public static class a_2 {
        private final o params = new o();

        /** setSku */
        public a_2 a(String sku) {
            params.sku = sku;
            return this;
        }

        /** setType */
        public a_2 b(String type) {
            params.type = type;
            return this;
        }

        /** build */
        public o a() {
            return params;
        }
    }
}
