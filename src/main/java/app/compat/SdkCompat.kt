package app.compat

import android.os.Build
import android.os.ext.SdkExtensions

import java.util.Locale

object SdkCompat {
  /**
   * Runs once, when SdkCompat is first accessed. Below SDK 30 none of these calls happen.
   */
  init {
    if (Build.VERSION.SDK_INT >= 30) {
      SdkExtensions.getExtensionVersion(30)
    }
    if (Build.VERSION.SDK_INT >= 30) {
      SdkExtensions.getExtensionVersion(31)
    }
    if (Build.VERSION.SDK_INT >= 30) {
      SdkExtensions.getExtensionVersion(33)
    }
    if (Build.VERSION.SDK_INT >= 30) {
      SdkExtensions.getExtensionVersion(1000000)
    }
  }

  /**
   * Whether the platform SDK version is at least 35 (Vanilla Ice Cream). On API 34 pre-release
   * builds the codename is compared instead.
   */
  val isAtLeastV = (Build.VERSION.SDK_INT >= 35 ||
      Build.VERSION.SDK_INT >= 34 && Build.VERSION.CODENAME != "REL" &&
      Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "VanillaIceCream".uppercase(Locale.ROOT))
}
