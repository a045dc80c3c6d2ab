// Stand-in for the ads SDK's rewarded ad callback (see ../j.java).
package com.google.android.gms.ads.g;

public abstract class a_2 {
    /** onRewardedAdOpened */
    public void a() {
    }

    /** onRewardedAdClosed */
    public void b() {
    }

    /** onUserEarnedReward */
    public void c() {
    }
}
