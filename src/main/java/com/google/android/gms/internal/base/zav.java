/*
 * Holds one shared c_2 built from "moduleinstall" and 7L, plus a one-element array holding it.
 */
package com.google.android.gms.internal.base;

import G6.c_2;

public final class zav {
    public static final  c_2   zaa;
    public static final  c_2[] zab;

    static {
        c_2 feature = new c_2( "moduleinstall" , 7L );
        zaa  = feature;
        zab = new c_2[] {feature} ;
    }
}
