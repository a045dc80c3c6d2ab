// Stand-in for the billing library's product details listener (see d.java).
package com.android.billingclient.api;

import java.util.List;

public interface v {
    /** onSkuDetailsResponse */
    void a(int responseCode, List<s> skuDetailsList);
}
