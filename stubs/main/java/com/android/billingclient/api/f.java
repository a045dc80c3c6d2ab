// Stand-in for the billing library's connection state listener (see d.java).
package com.android.billingclient.api;

public interface f {
    /** onBillingSetupFinished */
    void a(int responseCode);

    /** onBillingServiceDisconnected */
    void t_();
}
