/*
 * Binds the OptionsSheet's items to list rows, reading each item according to the sheet's
 * viewType. Speeds and track options show a check icon on the row whose index equals the sheet's
 * args. Menu entries and chapters set a title and an icon instead. Rows come from
 * onCreateViewHolder, whose layout must contain an icon and a title, and SheetHolder routes clicks
 * back to the sheet.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListItemBinding
import model.Chapter
import app.vdo.player.PlayerUtils
import com.ralronia.aegis.R
import java.util.ArrayList

class SheetAdapter(val sheet: OptionsSheet, val items: ArrayList<*>?) :
    RecyclerView.Adapter<SheetHolder>() {

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(
        holder: SheetHolder,
        position: Int
    ) {
        val viewType: Int? = sheet.viewType
        val titleView = holder.titleView
        val iconView = holder.iconView
        when (viewType) {
            // playback speeds
            1 -> run {
                val speeds = items as ArrayList<Float>
                // The tenths digit picks the label: 1.5 gives 15 mod 10 = 5, shown as "1.5x",
                // while 2.0 gives 0, shown as "2x".
                val speedInt: Int = (speeds[position] * 10).toInt().mod(10)
                val speedStr = if (speedInt != 0) "%sx".format(speeds[position]) else "%sx".format(speeds[position].toInt())
                titleView.text = speedStr
                // Without args, no row is checked and the icon keeps its layout default.
                val args = sheet.args ?: return
                // args is the index of the current speed, so the current value is looked up and
                // compared to this row's value.
                val checkSpeed: Float = speeds[args.toInt()]
                if (speeds[position] == checkSpeed) {
                    iconView.visibility = View.VISIBLE
                    return
                }
                iconView.visibility = View.INVISIBLE
            }
            // menu entries
            4, 5 -> {
                // Non-String items are dropped first, so position indexes the filtered list.
                val texts = items?.filterIsInstance<String>() as ArrayList<String>
                // The raw string is the key for both the localized title and the icon resource.
                titleView.text = PlayerUtils.getMenuTitle(sheet.context!!, texts[position])
                iconView.setImageResource(PlayerUtils.getMenuIconRes(texts[position]))
            }
            // track options
            3, 6 -> run {
                val options = items?.filterIsInstance<TrackOption>() as ArrayList<TrackOption>
                // The label comes from TrackOption.toString, which localizes or formats it.
                titleView.text = "${options[position]}"
                val args = sheet.args ?: return
                // Same check rule as speeds: the option at index args gets the visible icon, and
                // every other row is made invisible.
                val checkedOption: TrackOption = options[args.toInt()]
                if (options[position] == checkedOption) {
                    iconView.visibility = View.VISIBLE
                    return
                }
                iconView.visibility = View.INVISIBLE
            }
            // chapters
            2 -> run {
                val chapters = items?.filterIsInstance<Chapter>() as ArrayList<Chapter>
                // Each chapter supplies a title and a start time in seconds.
                val title = chapters[position].title
                val time = chapters[position].startTime
                // Minutes wrap at 60 and hours lead when present: 3725 s gives 1, 62 % 60 = 2 and 5,
                // shown as "1:02:05". A null time throws inside the try and shows "00:00".
                val chapterTime: String = try {
                    // Format the time string
                    if (time!!.toInt() >= 3600) String.format(
                        "%d:%02d:%02d",
                        time.toInt() / 3600,
                        time.toInt() / 60 % 60,
                        time.toInt() % 60
                    ) else String.format(
                        "%02d:%02d",
                        time.toInt() / 60 % 60,
                        time.toInt() % 60
                    )
                } catch (e: Exception) {
                    "00:00" // Default in case of an error
                }
                // The time follows a separator with a trailing space, e.g. 90 s gives "Intro •
                // 01:30 ".
                titleView.text = java.lang.String.format(
                    "%s • %s ",title,chapterTime
                )
                val iconRes = R.drawable.vdo_ic_player_chapter
                iconView.setImageResource(iconRes)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vdo_fragment_bottomsheet_list_item, parent, false)
        // Bind the required child views; a missing one is reported by its resource name
        var id = R.id.icon
        val icon = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, id) as ImageView?
        if (icon != null) {
            id = R.id.textTitle
            val textTitle = androidx.viewbinding.ViewBindings.findChildViewById<View>(view, id) as TextView?
            if (textTitle != null) {
                val vdoFragmentBottomsheetListItemBinding = ListItemBinding(view as LinearLayout, icon, textTitle)
                return SheetHolder(sheet, vdoFragmentBottomsheetListItemBinding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
