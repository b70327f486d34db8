/*
 * Data class wrapping a KeyEvent; equality and hashing follow the wrapped event.
 */
package key.event

import android.view.KeyEvent

data class KeyEventWrapper(
  val nativeKeyEvent: KeyEvent,
) {
  override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}
