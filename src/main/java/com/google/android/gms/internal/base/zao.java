/*
 * Registers a broadcast receiver, choosing the overload by zan.zaa(): when it returns true the
 * three-argument call with flags is used, otherwise the two-argument one.
 */
package com.google.android.gms.internal.base;

import V1.c_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public final class zao extends c_2 {
    @ResultIgnorabilityUnspecified
    @Deprecated
    public static Intent zaa(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        if(zan.zaa()) {
            // The ternary runs inside a branch where zan.zaa() already returned true, so the flag
            // passed is 2 unless that call changes its answer.
            return context.registerReceiver( receiver, intentFilter, true == zan.zaa() ? 2 : 0);
        }
        return context.registerReceiver( receiver, intentFilter);
    }
}
