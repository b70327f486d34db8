package dialog

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.SearchView

/** When the caption-search dialog shows, its search view takes focus and opens for typing. */
class DialogShowListener(val owner: View, val searchView: SearchView, val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        searchView.isIconified = false
        searchView.requestFocus()
    }
}
