package sdk

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's Google Play services, which Robolectric lacks: they count as installed
 * and current (the test needs instrumentedPackages = ["com.google.android.gms.common"]).
 */
@Implements(value = GoogleApiAvailabilityLight::class, isInAndroidSdk = false)
class PlayServicesShadow {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}
