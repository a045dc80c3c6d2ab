// Stand-in for the ads SDK's rewarded ad load callback (see ../j.java).
package com.google.android.gms.ads.g;

public abstract class c_2 {
    /** onRewardedAdLoaded */
    public void a() {
    }

    /** onRewardedAdFailedToLoad; 1 is "invalid request" */
    public void a(int errorCode) {
    }
}
