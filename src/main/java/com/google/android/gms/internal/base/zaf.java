/*
 * Holds one shared c_2 built from "CLIENT_TELEMETRY" and 1L, also exposed as a one-element array.
 */
package com.google.android.gms.internal.base;

import G6.c_2;

public final class zaf {
    public static final  c_2   zaa;
    public static final  c_2[] zab;

    static {
        c_2 feature = new c_2( "CLIENT_TELEMETRY" , 1L );
        zaa  = feature;
        zab = new c_2[] {feature} ;
    }
}
