/*
 * Gathers extension helpers over newer Android APIs: back-callback dispatcher access, typed
 * Parcelable reads, accessibility node accessors and a camera dynamic-range lookup. The
 * back-callback helpers take Any and cast it, so anything other than an OnBackInvokedDispatcher
 * and OnBackInvokedCallback throws ClassCastException.
 */
package app.compat

import B.y_2

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import v.i_2

object ApiCompat {
  /**
   * Null when c.a yields no recommended profile; otherwise that Long is used as the key into
   * w.a_2.a and the result is cast to y_2?.
   */
  fun findDynamicRangeProfile(c: i_2): y_2? =
      (c.a(CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE) as Long?)?.let { p ->
        w.a_2.a[p] as y_2?
      }

  val Activity.dispatcher: OnBackInvokedDispatcher
    get() = onBackInvokedDispatcher

  fun Bundle.getTypedParcelable(key: String): g.a_2? =
      getParcelable(key, g.a_2::class.java)

  fun Any.registerBackCallback(callback: Any) =
      (this as OnBackInvokedDispatcher).registerOnBackInvokedCallback(
          /* priority= */OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback as OnBackInvokedCallback)

  fun Any.unregisterBackCallback(callback: Any) =
      (this as OnBackInvokedDispatcher).unregisterOnBackInvokedCallback(
          callback as OnBackInvokedCallback)

  val AccessibilityNodeInfo.uniqueId: String? get() = getUniqueId()

  val AccessibilityNodeInfo.isTextSelectable: Boolean get() = isTextSelectable()
}
