/*
 * Row holder that keeps the title and icon views for SheetAdapter and handles clicks on its whole
 * row.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListItemBinding

class SheetHolder(
    val sheet: OptionsSheet,
    listItemBinding: ListItemBinding
) : RecyclerView.ViewHolder(listItemBinding.root), View.OnClickListener {
    val titleView: TextView
    val iconView: ImageView

    override fun onClick(v: View?) {
        if (sheet.listener != null) {
            // Passes the item, its adapter position and the sheet's viewType to the listener; the
            // sheet is dismissed even when no listener is set.
            sheet.listener!!.onSelected(sheet.items?.get(bindingAdapterPosition), bindingAdapterPosition, sheet.viewType)
        }
        sheet.dismiss()
    }

    init {
        titleView = listItemBinding.textTitle
        iconView = listItemBinding.icon
        listItemBinding.root.setOnClickListener(this)
    }
}
