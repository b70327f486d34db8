package callback

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.webvtt.WebvttParser
import androidx.recyclerview.widget.RecyclerView
import app.storage.SeekSource
import app.ui.CaptionSearchAdapter
import app.ui.VdoControlView
import com.ralronia.aegis.R

/**
 * Caption-search callbacks of a control view. Kind 21 serves the search dialog: the selected
 * caption file is searched for the query and the hits listed, and a tapped hit is seeked to.
 * Kind 26 checks that the selected captions can be read, and offers caption search in the settings
 * menu when they can.
 */
class ViewCallback(val controlView: VdoControlView, val kind: Int) : CaptionCallback {
    /** The scrub-preview task's player listener (the lock button's tap starts the player through it). */
    @JvmField var holder: Any? = null

    override fun onCaption(target: String?, captionText: String?) {
        controlView.post {
            if (kind == 26) {
                val options = controlView.playerOptionFeatures?.options
                if (options != null && !options.contains("captionSearch")) options.add(0, "captionSearch")
                controlView.setVisibilityIfAllowed(controlView.settingsButton, View.VISIBLE)
                return@post
            }
            val query = target?.trim().orEmpty()
            val hits = ArrayList<Pair<Long, String>>()
            if (query.isNotEmpty() && captionText != null) {
                WebvttParser().parse(captionText.toByteArray(), SubtitleParser.OutputOptions.allCues()) { cues ->
                    val text = cues.cues.joinToString(" ") { it.text?.toString().orEmpty() }
                    if (text.contains(query, ignoreCase = true)) hits.add(Pair(cues.startTimeUs / 1000, text))
                }
            }
            adapter()?.showHits(hits)
            showMessage(if (hits.isEmpty() && query.isNotEmpty()) "No results" else null)
        }
    }

    override fun onFailure(code: Int) {
        controlView.post {
            if (kind == 26) {
                controlView.setVisibilityIfAllowed(controlView.settingsButton, View.GONE)
                return@post
            }
            adapter()?.showHits(emptyList())
            val resId = if (code == 3) R.string.vdo_caption_not_selected else R.string.vdo_network_error
            showMessage(controlView.context.getString(resId))
        }
    }

    /** A tapped hit: seeks there and closes the search dialog. */
    fun onHitSelected(positionMs: Long) {
        controlView.advanceStep(SeekSource.SEARCH)
        controlView.vdoPlayer?.seekTo(positionMs)
        controlView.searchDialog?.dismiss()
    }

    private fun adapter(): CaptionSearchAdapter? =
        controlView.searchDialog?.findViewById<RecyclerView>(R.id.rv_search_result)?.adapter as CaptionSearchAdapter?

    private fun showMessage(message: String?) {
        val view = controlView.searchDialog?.findViewById<AppCompatTextView>(R.id.tv_error_msg) ?: return
        view.text = message
        view.visibility = if (message == null) View.GONE else View.VISIBLE
    }
}
