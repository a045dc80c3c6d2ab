// Stand-in for the ads SDK's ad size (see j.java).
package com.google.android.gms.ads;

public class e_2 {
    /** BANNER */
    public static final e_2 a = new e_2(50);

    final int height;

    private e_2(int height) {
        this.height = height;
    }
}
