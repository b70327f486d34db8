/*
 * Stores each new NumberPicker value in a shared integer reference, where other code can read it
 * later.
 */
package app.vdo.player

import android.widget.NumberPicker
import kotlin.jvm.internal.Ref

class PickerValueListener(val position: Ref.IntRef) :
    NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        position.element = newVal
    }
}
