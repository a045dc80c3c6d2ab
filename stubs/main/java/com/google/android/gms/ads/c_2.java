// Stand-in for the ads SDK's ad listener (see j.java).
package com.google.android.gms.ads;

public abstract class c_2 {
    /** onAdLoaded */
    public void a() {
    }

    /** onAdFailedToLoad; 1 is "invalid request" */
    public void a(int errorCode) {
    }

    /** onAdOpened */
    public void b() {
    }

    /** onAdClosed */
    public void c() {
    }

    /** Answers a load: loaded, or failed for a missing unit id. */
    boolean load(String adUnitId) {
        // Fails only on a null or empty id, and makes no network request.
        boolean loaded = adUnitId != null && !adUnitId.isEmpty();
        if (loaded) {
            a();
        } else {
            a(1);
        }
        return loaded;
    }
}
