package app.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.vdo.player.PlayerUtils
import callback.ViewCallback

/**
 * Caption-search hits: "time • text" rows. For a clipped video only hits inside the clip are
 * listed, with times from the clip start. A tapped row is handed to the callback.
 */
class CaptionSearchAdapter(
    val context: Context,
    val clipped: Boolean,
    val clipStartMs: Long,
    val clipEndMs: Long,
    val callback: ViewCallback
) : RecyclerView.Adapter<CaptionSearchAdapter.HitHolder>() {
    val hits = ArrayList<Pair<Long, String>>()

    class HitHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun showHits(found: List<Pair<Long, String>>) {
        hits.clear()
        for (hit in found) {
            if (!clipped) hits.add(hit)
            else if (hit.first in clipStartMs..clipEndMs) hits.add(Pair(hit.first - clipStartMs, hit.second))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = hits.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HitHolder {
        val row = TextView(context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.setPadding(16, 24, 16, 24)
        return HitHolder(row)
    }

    override fun onBindViewHolder(holder: HitHolder, position: Int) {
        val hit = hits[position]
        holder.textView.text = PlayerUtils.formatTime(hit.first.toInt()) + " • " + hit.second
        holder.textView.setOnClickListener { callback.onHitSelected(hit.first) }
    }
}
