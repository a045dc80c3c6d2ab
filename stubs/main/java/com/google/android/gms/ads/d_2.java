// Stand-in for the ads SDK's ad request (see j.java).
package com.google.android.gms.ads;

public class d_2 {

    /** Builder */
    public static class a_2 {
        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
