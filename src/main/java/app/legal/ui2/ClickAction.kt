/*
 * Click handler whose kind picks the action: kind 1 flips the shared flag and sets the activity
 * orientation from it, while kind 0 and every other kind open a fixed URL and reset the flag to
 * false.
 */
package app.legal.ui2

import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.runtime.MutableState
import app.util.findActivity
import app.util.openUrl

class ClickAction(private val context: Context, private val `stateDelegate`: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke(): Unit {
        when (kind) {
            0 -> {
                openUrl(context, "https://wa.me/15555550100")
                `stateDelegate`.`value` = false
            }
            1 -> {
                `stateDelegate`.`value` = !`stateDelegate`.`value`
                // This reads the flipped value: false gives portrait and true gives landscape.
                // With no activity found, the flag still changes.
                findActivity(context)?.requestedOrientation = if (!`stateDelegate`.`value`) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            else -> {
                openUrl(context, "https://wa.me/15555550100")
                `stateDelegate`.`value` = false
            }
        }
    }
}
