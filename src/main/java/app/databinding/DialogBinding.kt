package app.databinding

import android.widget.LinearLayout

/** View binding of vdo_fragment_bottomsheet_dialog. */
class DialogBinding(val root: LinearLayout)
