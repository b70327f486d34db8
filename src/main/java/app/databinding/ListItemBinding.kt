package app.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** View binding of vdo_fragment_bottomsheet_list_item. */
class ListItemBinding(val root: LinearLayout, val icon: ImageView, val textTitle: TextView)
