package search

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import app.ui.CaptionSearchAdapter
import app.ui.VdoControlView

/** Runs a caption search for each query typed in the search dialog. */
class QueryTextListener(
    val view: VdoControlView,
    val adapter: CaptionSearchAdapter,
    val errorView: AppCompatTextView,
    val kind: Int
) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        search(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        search(newText)
        return true
    }

    fun search(query: String?) {
        if (query.isNullOrBlank()) {
            adapter.showHits(emptyList())
            errorView.visibility = View.GONE
            return
        }
        view.vdoPlayer?.fetchSelectedCaption(query, adapter.callback)
    }
}
