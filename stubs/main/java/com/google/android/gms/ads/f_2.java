// Stand-in for the ads SDK's banner view (see j.java): a plain view that keeps its state.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, whereas the real AdView is a ViewGroup.
 */
public class f_2 extends View {
    private String adUnitId;
    private c_2 listener;
    public boolean loaded;
    public boolean paused;
    public boolean destroyed;

    public f_2(Context context) {
        super(context);
    }

    public void setAdSize(e_2 size) {
        setMinimumHeight(size.height);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a(d_2 request) {
        loaded = listener.load(adUnitId);
    }

    /** destroy */
    public void a() {
        destroyed = true;
    }

    /** pause */
    public void b() {
        paused = true;
    }

    /** resume */
    public void c() {
        paused = false;
    }
}
