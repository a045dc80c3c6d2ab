// Stand-in for the Google Mobile Ads SDK (the real one is not served here), under the names that the game's
// code gives it: j initialises, d_2 is a request, e_2 a size, f_2 a banner, i an interstitial, c_2 their
// listener, and g.b_2 a rewarded ad with its callbacks g.a_2 and g.c_2. No ad network: a load answers loaded,
// or failed for a missing unit id; a show on a loaded ad answers opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class j {

    /** initialize */
    public static void a(Context context, a_2 listener) {
        // Completes at once, before returning, whereas the real SDK calls back later.
        listener.a();
    }

    /** OnInitializationCompleteListener */
    public interface a_2 {
        void a();
    }
}
