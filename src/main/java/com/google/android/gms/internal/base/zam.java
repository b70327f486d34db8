/*
 * Subclass of r_2 whose only behavior is passing 10 to the superclass constructor.
 */
package com.google.android.gms.internal.base;

import V.r_2;

public final class zam extends r_2 {
    public zam() {
        super( 10 );
    }
}
