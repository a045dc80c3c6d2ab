// Stand-in for the billing library's purchases listener (see d.java).
package com.android.billingclient.api;

import java.util.List;

public interface r {
    /** onPurchasesUpdated */
    void a(int responseCode, List<q> purchases);
}
