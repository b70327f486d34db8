/*
 * Adjusts a bottom-sheet dialog at the moment it is shown, choosing the adjustment by mode. Mode 0
 * treats the target as a BottomSheetDialog and expands its sheet fully. Any other mode treats the
 * target as an OptionsSheet, finds the sheet inside the shown dialog and sets its width to 60
 * percent of the screen width.
 */
package app.vdo.player

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.OptionsSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class DialogShowListener(val target: Any, val mode: Int) :
    DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        when (mode) {
            0 -> {
                val dialog = target as BottomSheetDialog
                val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                BottomSheetBehavior.from(bottomSheet!!).setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            else -> {
                val outer = target as OptionsSheet
                val bottomSheet = (di as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val params = bottomSheet.layoutParams
                    // For example, a 1080-pixel-wide display gives a sheet 648 pixels wide; the
                    // product is truncated by toInt.
                    params.width = (outer.resources.displayMetrics.widthPixels * 0.6).toInt()
                    bottomSheet.layoutParams = params
                }
            }
        }
    }
}
