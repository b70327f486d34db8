package castcontrols

import android.app.AlertDialog
import android.view.View
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.ralronia.aegis.R
import com.ralronia.aegis.cast.internal.CustomExpandedControlsActivity

/**
 * The expanded cast controls' own buttons, by kind: 0 speed (pick one of the offered rates), 1 mute
 * toggle, 2 chapters (seek to the chosen chapter's start, "hh:mm:ss" or seconds), 3 the caption
 * languages of the video (the receiver shows the chosen language's text track). Each acts on
 * the receiver's current media; with no session nothing happens.
 */
class ControlsClickListener(val activity: CustomExpandedControlsActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val client = activity.deviceRepository.remoteMediaClient ?: return
        when (kind) {
            0 -> {
                val rates = activity.playbackRates ?: return
                val labels = activity.playbackRateLabels!!.map { it.toString() }.toTypedArray()
                AlertDialog.Builder(activity).setTitle(R.string.vdo_speed).setItems(labels) { _, which ->
                    activity.playbackRateIndex = which
                    client.setPlaybackRate(rates[which].toDouble())
                    activity.binding.vdoSpeed.text = labels[which]
                }.show()
            }
            1 -> {
                val session = CastContext.getSharedInstance(activity).sessionManager.currentCastSession ?: return
                session.isMute = !session.isMute
                activity.binding.ivMuteUnmute.isSelected = session.isMute
            }
            2 -> {
                val chapters = activity.mediaData?.chapters ?: return
                AlertDialog.Builder(activity).setTitle(R.string.vdo_chapters)
                    .setItems(chapters.map { it.title ?: it.startTime }.toTypedArray()) { _, which ->
                        client.seek(startMs(chapters[which].startTime))
                    }.show()
            }
            else -> {
                val captions = activity.trackList?.map { it as model.CaptionTrack } ?: return
                val tracks = client.mediaInfo?.mediaTracks ?: emptyList()
                AlertDialog.Builder(activity).setTitle(R.string.vdo_caption_search)
                    .setItems(captions.map { it.label ?: it.language }.toTypedArray()) { _, which ->
                        val track = tracks.firstOrNull { it.type == MediaTrack.TYPE_TEXT && it.language == captions[which].language } ?: return@setItems
                        client.setActiveMediaTracks(longArrayOf(track.id))
                    }.show()
            }
        }
    }

    private fun startMs(startTime: String): Long =
        startTime.split(":").fold(0.0) { total, part -> total * 60 + part.toDouble() }.times(1000).toLong()
}
