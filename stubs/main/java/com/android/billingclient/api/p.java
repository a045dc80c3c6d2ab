// Stand-in for the billing library's consume listener (see d.java).
package com.android.billingclient.api;

public interface p {
    /** onConsumeResponse */
    void a(int responseCode, String purchaseToken);
}
