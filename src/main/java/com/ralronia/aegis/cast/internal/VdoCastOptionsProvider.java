package com.ralronia.aegis.cast.internal;

import B.t_2;

import castui.DefaultImagePicker;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.cast.zzev;
import com.google.android.gms.internal.cast.zzez;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import u.q_2;

import y6.N_2;
import y6.O_2;
import y6.c_2;
import y6.h;
import y6.m_2;

import app.selneza.download.a_2;
import app.selneza.download.g_2;

public class VdoCastOptionsProvider implements h {
    @Override
    public c_2 getCastOptions(Context context) {
        g_2 notificationOptionsBuilder = new g_2();
        List actions = Arrays.asList(new String[]{"com.google.android.gms.cast.framework.action.SKIP_NEXT", "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK", "com.google.android.gms.cast.framework.action.STOP_CASTING"});
        // Indices 1 and 2 pick TOGGLE_PLAYBACK and STOP_CASTING out of the three actions.
        int[] compatActionIndices = new int[]{1, 2};
        if(actions == null) {
            throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
        }
        int actionCount = actions.size();
        // Two compat indices need at least two actions; with the three listed here, this check
        // passes.
        if(2 > actionCount) {
            Locale rootLocale = Locale.ROOT;
            throw new IllegalArgumentException(q_2.d("Invalid number of compat actions: 2 > ", actionCount, "."));
        }
        for(int i = 0; i < 2; ++i) {
            int index = compatActionIndices[i];
            // Each index must lie in [0, actionCount - 1], which is [0, 2] for three actions.
            if(index < 0 || index >= actionCount) {
                Locale rootLocale = Locale.ROOT;
                throw new IllegalArgumentException(t_2.d("Index ", index, " in compatActionIndices out of range: [0, ", actionCount - 1, "]"));
            }
        }
        notificationOptionsBuilder.b = new ArrayList(actions);
        // The indices are copied, so later writes to the local array do not reach the builder.
        notificationOptionsBuilder.c = Arrays.copyOf(compatActionIndices, 2);
        notificationOptionsBuilder.a = CustomExpandedControlsActivity.class.getName();
        z6.h notificationOptions = notificationOptionsBuilder.a();
        new g_2().a();
        z6.c_2 imagePicker = new DefaultImagePicker();
        String expandedControllerActivity = CustomExpandedControlsActivity.class.getName();
        a_2 castMediaOptions = new a_2("com.google.android.gms.cast.framework.media.MediaIntentReceiver", expandedControllerActivity, imagePicker.a, notificationOptions, false, true);
        x6.k launchOptions = new x6.k();
        launchOptions.c = true;
        ArrayList supportedNamespaces = new ArrayList();
        Locale locale = Locale.getDefault();
        Pattern pattern = D6.a_2.a;
        // Language tag of the default locale; it is built but not passed on
        StringBuilder languageTag = new StringBuilder(20);
        languageTag.append(locale.getLanguage());
        String country = locale.getCountry();
        // Country and variant are appended only when non-empty, so en_US gives "en-US" and plain
        // English gives "en".
        if(!TextUtils.isEmpty(country)) {
            languageTag.append('-');
            languageTag.append(country);
        }
        String variant = locale.getVariant();
        if(!TextUtils.isEmpty(variant)) {
            languageTag.append('-');
            languageTag.append(variant);
        }
        zzev.zzb();
        ArrayList sessionFlags = new ArrayList();
        zzev.zzb();
        zzev.zzb();
        Object mediaOptions = zzev.zzc(castMediaOptions).zza(c_2.u0);
        N_2 uriSource;
        zzez.zzc(uriSource = c_2.s0, "use Optional.orNull() instead of Optional.or(null)");
        O_2 urlSource;
        zzez.zzc(urlSource = c_2.t0, "use Optional.orNull() instead of Optional.or(null)");
        a_2 resolvedMediaOptions = (a_2) mediaOptions;
        // 0.05000000074505806 is the float 0.05 widened to double.
        return new c_2("YOUR_CAST_APP_ID", supportedNamespaces, false, launchOptions, true, resolvedMediaOptions, true, 0.05000000074505806, false, false, false, sessionFlags, true, false, uriSource, urlSource);
    }

    @Override
    public List<m_2> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
