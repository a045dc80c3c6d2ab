// Stand-in for the ads SDK's interstitial (see j.java).
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    private String adUnitId;
    private c_2 listener;
    private boolean loaded;
    public int shown;

    public i(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a(d_2 request) {
        loaded = listener.load(adUnitId);
    }

    /** isLoaded */
    public boolean a() {
        return loaded;
    }

    /** show */
    public void b() {
        if (loaded) {
            loaded = false;
            shown++;
            // Opened and closed at once, with no ad displayed between the two.
            listener.b();
            listener.c();
        }
    }
}
