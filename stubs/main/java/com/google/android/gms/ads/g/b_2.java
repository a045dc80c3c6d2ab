// Stand-in for the ads SDK's rewarded ad (see ../j.java).
package com.google.android.gms.ads.g;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.d_2;

public class b_2 {
    private final String adUnitId;
    private boolean loaded;
    public int shown;

    public b_2(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** isLoaded */
    public boolean a() {
        return loaded;
    }

    /** loadAd */
    public void a(d_2 request, c_2 callback) {
        // Unlike the SDK's network load, this succeeds synchronously for any non-empty unit id.
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (loaded) {
            callback.a();
        } else {
            callback.a(1);
        }
    }

    /** show: opened, reward earned, closed */
    public void a(Activity activity, a_2 callback) {
        if (loaded) {
            loaded = false;
            shown++;
            callback.a();
            callback.c();
            callback.b();
        }
    }
}
