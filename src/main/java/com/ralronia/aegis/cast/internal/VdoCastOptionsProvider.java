/*
 * Supplies Cast framework options: a media notification with three actions, two of them shown in
 * compact form, an expanded controller and notification target both pointing to
 * CustomExpandedControlsActivity, launch options allowing Android receivers, and an empty
 * namespace list. The compat-index checks run before the notification builder, so a bad index
 * fails with an IllegalArgumentException naming the valid range.
 */
package com.ralronia.aegis.cast.internal;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VdoCastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions.Builder notificationOptionsBuilder = new NotificationOptions.Builder();
        List actions = Arrays.asList(new String[]{"com.google.android.gms.cast.framework.action.SKIP_NEXT", "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK", "com.google.android.gms.cast.framework.action.STOP_CASTING"});
        // Indices into actions for the compact notification: 1 and 2 pick TOGGLE_PLAYBACK and
        // STOP_CASTING.
        int[] compatActionIndices = new int[]{1, 2};
        if(actions == null) {
            throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
        }
        int actionCount = actions.size();
        // There must be at least as many actions as compat indices; 3 actions against 2 indices
        // passes.
        if(2 > actionCount) {
            Locale rootLocale = Locale.ROOT;
            throw new IllegalArgumentException("Invalid number of compat actions: 2 > " + actionCount + ".");
        }
        for(int i = 0; i < 2; ++i) {
            int index = compatActionIndices[i];
            // Each index must lie in [0, actionCount - 1]; with 3 actions that is [0, 2], so 1 and
            // 2 pass while 3 would throw.
            if(index < 0 || index >= actionCount) {
                Locale rootLocale = Locale.ROOT;
                throw new IllegalArgumentException("Index " + index + " in compatActionIndices out of range: [0, " + (actionCount - 1) + "]");
            }
        }
        // The list and the index array are copied here, so later changes to these locals do not
        // reach the builder.
        notificationOptionsBuilder.setActions(new ArrayList(actions), Arrays.copyOf(compatActionIndices, 2));
        notificationOptionsBuilder.setTargetActivityClassName(CustomExpandedControlsActivity.class.getName());
        NotificationOptions notificationOptions = notificationOptionsBuilder.build();
        ImagePicker imagePicker = new ImagePicker();
        String expandedControllerActivity = CustomExpandedControlsActivity.class.getName();
        CastMediaOptions castMediaOptions = new CastMediaOptions.Builder()
                .setMediaIntentReceiverClassName("com.google.android.gms.cast.framework.media.MediaIntentReceiver")
                .setExpandedControllerActivityClassName(expandedControllerActivity).setImagePicker(imagePicker)
                .setNotificationOptions(notificationOptions).build();
        LaunchOptions.Builder launchOptions = new LaunchOptions.Builder();
        launchOptions.setAndroidReceiverCompatible(true);
        // Passed empty to setSupportedNamespaces, so no custom message namespaces are declared.
        ArrayList supportedNamespaces = new ArrayList();
        Locale locale = Locale.getDefault();
        // Language tag of the default locale; it is built but not passed on
        StringBuilder languageTag = new StringBuilder(20);
        languageTag.append(locale.getLanguage());
        String country = locale.getCountry();
        if(!TextUtils.isEmpty(country)) {
            languageTag.append('-');
            languageTag.append(country);
        }
        String variant = locale.getVariant();
        if(!TextUtils.isEmpty(variant)) {
            languageTag.append('-');
            languageTag.append(variant);
        }
        // The receiver application id is the literal string, and the volume step of 0.05 is set
        // for the pre-Ice Cream Sandwich path.
        return new CastOptions.Builder().setReceiverApplicationId("YOUR_CAST_APP_ID").setSupportedNamespaces(supportedNamespaces)
                .setLaunchOptions(launchOptions.build()).setCastMediaOptions(castMediaOptions).setVolumeDeltaBeforeIceCreamSandwich(0.05000000074505806)
                .build();
    }

    /**
     * Returning null adds no extra session providers.
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
