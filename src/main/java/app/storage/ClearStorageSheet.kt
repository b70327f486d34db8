/*
 * Shows a bottom sheet that summarizes saved offline videos and lets the user remove them. On view
 * creation it loads download records through the download manager and stores their media ids and
 * pending OfflineInfo items in fields. It then passes copies of both to refreshStats. refreshStats
 * drops ids the database reports as pending, reads each remaining id's last-played time from
 * auto_resume, and totals bytes and counts into three buckets: unplayed over 7 days, unplayed over
 * 30 days, and everything. removeMedia handles deletion: it schedules a delayed worker for the
 * currently playing item, posts deletion of the rest to the manager's delete handler, and
 * recomputes the stats. binding and manager are lateinit, so refreshStats and removeMedia rely on
 * onCreateView and onViewCreated having run first.
 */
package app.storage

import android.app.Dialog
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBindings
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.databinding.ClearStorageBinding
import app.download3.ResultCallback
import db.DatabaseHelper
import app.download3.OfflineInfo
import app.download3.VdoDownloadManager
import app.i18n.LocalizedStrings
import app.vdo.player.PlayerUtils
import query.DownloadQuery
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralronia.aegis.R
import com.ralronia.aegis.workers.DeleteOfflineMediaWorker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class ClearStorageSheet : BottomSheetDialogFragment() {
    lateinit var binding: ClearStorageBinding
    lateinit var manager: VdoDownloadManager
    lateinit var stats: StorageStats
    /**
     * Comes from the "current_playing_media_id" argument; removeMedia never deletes this id
     * directly and schedules a worker for it instead.
     */
    var currentMediaId: String? = null
    /**
     * Ids currently counted in the sheet; refreshStats rebuilds this list and removeMedia shrinks
     * it.
     */
    val mediaIds = ArrayList<String>()
    val pendingItems = ArrayList<OfflineInfo>()


    override fun getTheme(): Int {
        return R.style.NoBackgroundDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Starting expanded shows the whole sheet without the user dragging it up.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.vdo_fragment_bottomsheet_clear_storage,
            container,
            false
        )
        // The binding is built by hand, so the argument order must match the ClearStorageBinding
        // constructor; any missing id throws from requireChild with the resource name.
        binding = ClearStorageBinding(
            view as LinearLayout,
            requireChild(view, R.id.ic_close),
            requireChild(view, R.id.ic_delete_all),
            requireChild(view, R.id.ic_delete_last_7),
            // ll_statistics must be present but is not kept in the binding
            requireChild<AppCompatImageView>(view, R.id.ic_delete_last_one_month).also {
                requireChild<LinearLayout>(view, R.id.ll_statistics)
            },
            requireChild(view, R.id.tv_delete_all_videos),
            requireChild(view, R.id.tvDeleteUnusedVideoInAMonth),
            requireChild(view, R.id.tv_files_count),
            requireChild(view, R.id.tv_last_month_count),
            requireChild(view, R.id.tv_last_seven_days),
            requireChild(view, R.id.tv_last_seven_days_count),
            requireChild(view, R.id.tv_saved_files_count),
            requireChild(view, R.id.tvSavedVideo),
            requireChild(view, R.id.tv_subtitle),
            requireChild(view, R.id.tv_title),
            requireChild(view, R.id.tv_total_size),
            requireChild(view, R.id.tvUsedSpace),
            requireChild(view, R.id.tv_video_size_7),
            requireChild(view, R.id.tv_video_size_all),
            requireChild(view, R.id.tv_video_size_one_month)
        )

        // Take the layout direction from the activity window
        val isRTL = requireActivity().window.decorView.layoutDirection ==
                View.LAYOUT_DIRECTION_RTL

        binding.root.setBackgroundResource(
            R.drawable.vdo_rounded_dialog
        )

        // Copying the activity's direction keeps the sheet mirrored the same way as the screen
        // behind it.
        binding.root.layoutDirection = if (isRTL) {
            View.LAYOUT_DIRECTION_RTL
        } else {
            View.LAYOUT_DIRECTION_LTR
        }

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        manager = VdoDownloadManager.getInstance(requireContext())
        binding.icClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // All three delete icons share one listener type and differ only in the integer code
        // passed along with this fragment.
        binding.icDeleteLast7.setOnClickListener(ReportClickListener(this, 1))
        binding.icDeleteLastOneMonth.setOnClickListener(ReportClickListener(this, 2))
        binding.icDeleteAll.setOnClickListener(ReportClickListener(this, 3))
        // A missing bundle throws, but a missing key only leaves currentMediaId null, and
        // removeMedia then deletes every id directly.
        val args = arguments
            ?: throw IllegalStateException("Fragment " + this + " does not have any arguments.")
        currentMediaId = args.getString("current_playing_media_id")


        binding.apply {
            tvTitle.text = (PlayerUtils.getLocalizedString(
                R.string.vdo_clear_storage,
                requireContext(),
                "CLEAR_OFFLINE_VIDEOS"
            ))

            tvSubtitle.text = (PlayerUtils.getLocalizedString(
                R.string.vdo_manage_your_saved_video_files,
                requireContext(),
                "MANAGE_YOUR_SAVED_VIDEO_FILES"
            ))

            tvLastSevenDays.text = (PlayerUtils.getLocalizedString(
                R.string.vdo_delete_videos_unused_from_last_7_days,
                requireContext(),
                "DELETE_VIDEOS_UNUSED_FROM_LAST_7_DAYS"
            ))
            tvSavedVideo.text = (PlayerUtils.getLocalizedString(
                R.string.vdo_saved_file_s,
                requireContext(),
                "SAVED_FILES"
            ))


            tvUsedSpace.text = (PlayerUtils.getLocalizedString(
                R.string.vdo_used_space,
                requireContext(),
                "USED_SPACE"
            ))

            tvDeleteUnusedVideoInAMonth.text = (PlayerUtils.getLocalizedString(
                R.string.vdo_delete_videos_unused_from_last_one_month,
                requireContext(),
                "DELETE_VIDEOS_UNUSED_FROM_LAST_ONE_MONTH"
            ))
            tvDeleteAllVideos.text = (PlayerUtils.getLocalizedString(
                R.string.vdo_delete_all_saved_videos,
                requireContext(),
                "DELETE_ALL_SAVED_VIDEOS"
            ))
        }

        // Copies are passed because refreshStats clears the fields before refilling them from its
        // arguments; passing the fields themselves would empty them before they are read.
        manager.queryDownloads(DownloadQuery(),
            ResultCallback { result ->
                mediaIds.clear()
                mediaIds.addAll(result.map { it.metadata.mediaId })
                pendingItems.clear()
                pendingItems.addAll(manager.getAllPending())
                refreshStats(ArrayList(mediaIds),ArrayList(pendingItems))

            })
    }

    /**
     * This mutates the caller's list: the currently playing id is removed from it, so later steps
     * act only on the remaining ids.
     */
    fun removeMedia(mediaIds: ArrayList<String>) {
        if (currentMediaId != null && mediaIds.contains(currentMediaId!!)) {
            mediaIds.remove(currentMediaId!!)
            val mediaId = currentMediaId!!
            val values = ContentValues()
            values.put("mediaId", mediaId)
            values.put("canDelete", 1)
            // A deletion_entry row with canDelete set to 1 is written before the worker is
            // enqueued.
            DatabaseHelper.getInstance(requireContext()).insert("deletion_entry", values)

            // Empty constraints let the worker run whatever the network or charging state.
            val constraints =
                Constraints.Builder().build()

            val inputData = Data.Builder().putString("media_id", mediaId).build()

            // The tag includes the media id, so each media gets its own tag; the first run waits
            // 30 minutes, and retries back off linearly starting from 30 minutes.
            val oneTimeRequest =
                OneTimeWorkRequest.Builder(DeleteOfflineMediaWorker::class.java)
                    .addTag("deletingSavedMedia_" + mediaId)
                    .setInitialDelay(30L, TimeUnit.MINUTES)
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        30L,
                        TimeUnit.MINUTES
                    )
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .build()
            val workManager = WorkManager.getInstance(requireContext())
            workManager.enqueue(oneTimeRequest)
        }
        // The array is taken now, so the handler's later run deletes a fixed set of ids.
        val mediaIdArray = mediaIds.toTypedArray()
        manager.uiHelper.check()
        manager.deleteHandler.post { manager.deleteDownloads(mediaIdArray) }
        // Because the argument no longer holds the currently playing id, that id stays in the
        // field and is still counted. For example, deleting ["a","b"] while "b" plays removes only
        // "a" here.
        this@ClearStorageSheet.mediaIds.removeAll(mediaIds)
        refreshStats(
            ArrayList(this@ClearStorageSheet.mediaIds),
            ArrayList(pendingItems)
        )
    }

    /**
     * The first parameter is modified in place, so callers pass copies. Results go into the stats
     * field and the size and count labels.
     */
    fun refreshStats(
        _mediaIds: ArrayList<String>,
        pendingItems: ArrayList<OfflineInfo>
    ) {
        val pendingIds = DatabaseHelper.getInstance(requireContext()).getPendingIds()
        // Ids returned by getPendingIds are left out of every bucket.
        _mediaIds.removeAll(pendingIds)
        mediaIds.clear()
        mediaIds.addAll(_mediaIds)
        this.pendingItems.clear()
        this.pendingItems.addAll(pendingItems)

        val formatMap = getLastPlayedTimeStamp(ArrayList(mediaIds))
        stats = StorageStats(formatMap)

        // Only OfflineInfo items whose id survived the filtering contribute. A downloaded id with
        // no matching pending item adds nothing to any bucket.
        pendingItems.forEach { offline ->
            if (mediaIds.contains(offline.metadata.mediaId)) {
                val mediaId = offline.metadata.mediaId
                val lastPlayedTime = stats.formatMap[mediaId]
                val downloadedBytes = offline.downloadedBytes

                // Calculate days difference
                val daysDifference = if (lastPlayedTime != null) {
                    val calendar = Calendar.getInstance()
                    val currentTime = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
                    )
                    val roundedDate: Date? = try {
                        val formattedDate: String = currentTime.format(calendar.time)
                        currentTime.parse(formattedDate)
                    } catch (e: ParseException) {
                        Log.getStackTraceString(e)
                        null
                    }

                    roundedDate?.let {
                        val diffInMillis = it.time - lastPlayedTime.time
                        diffInMillis / 1000 / 60 / 60 / 24
                    } ?: Int.MAX_VALUE.toLong()
                } else {
                    null
                }

// Apply time-based conditions
                if (daysDifference != null && daysDifference > 7) {
                    // Not played for more than 7 days
                    stats.clickCount += downloadedBytes
                    stats.clickItems.add(mediaId)
                }

                // Any item past 30 days was already added to the 7-day bucket, so the 30-day
                // figures are a subset of the 7-day ones.
                if (daysDifference != null && daysDifference > 30) {
                    // Not played for more than 30 days
                    stats.searchCount += downloadedBytes
                    stats.searchItems.add(mediaId)
                }

                // Every remaining item is counted here, whatever its last-played time.
                stats.seekCount += downloadedBytes
                stats.seekItems.add(mediaId)
            }
        }
        // The 7-day label shows clickCount and the one-month label shows searchCount.
        binding.tvVideoSize7.text = StorageStats.formatBytes(stats.clickCount)
        binding.tvVideoSizeOneMonth.text = StorageStats.formatBytes(stats.searchCount)

        binding.tvVideoSizeAll.text = StorageStats.formatBytes(stats.seekCount)
        // The total-size label and the delete-all size show the same sum.
        binding.tvTotalSize.text = StorageStats.formatBytes(stats.seekCount)

        val videoString = LocalizedStrings.getInstance(requireContext()).getString(
            "VIDEO",requireContext().getString(R.string.vdo_video)
        )
        val videosString = LocalizedStrings.getInstance(requireContext()).getString(
            "VIDEOS",requireContext().getString(R.string.vdo_videos)
        )
        // The singular word is used only for exactly one item; zero and larger counts use the
        // plural.
        binding.tvSavedFilesCount.text = "${stats.seekItems.size}"
        binding.tvLastSevenDaysCount.text =
            "${stats.clickItems.size} ${if (stats.clickItems.size == 1) videoString else videosString}"
        binding.tvLastMonthCount.text =
            "${stats.searchItems.size} ${if (stats.searchItems.size == 1) videoString else videosString}"
        binding.tvFilesCount.text =
            "${stats.seekItems.size} ${if (stats.seekItems.size == 1) videoString else videosString}"

    }

    // Reads the last played time of each given media id from the auto_resume table
    private fun getLastPlayedTimeStamp(ids: ArrayList<String>): HashMap<String, Date?> {
        val idArray = ids.toTypedArray()
        manager.uiHelper.check()
        val readableDatabase: SQLiteDatabase =
            DatabaseHelper.getInstance(manager.appContext).openHelper.readableDatabase
        // One "?" is written per id, and the ids are bound as arguments rather than placed in the
        // SQL text. Three ids give "?,?,?".
        val placeholders = StringBuilder()
        for (i in idArray.indices) {
            placeholders.append("?")
            if (i != idArray.size - 1) {
                placeholders.append(",")
            }
        }
        val lastPlayed = HashMap<String, Date?>()
        readableDatabase.rawQuery(
            "select * from auto_resume where mediaId in ($placeholders) ",
            idArray
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // last_played_at is parsed with the same pattern refreshStats uses for the current
                // time, so the two values can be subtracted.
                val lastPlayedAt = cursor.getString(cursor.getColumnIndexOrThrow("last_played_at"))
                val mediaId = cursor.getString(cursor.getColumnIndexOrThrow("mediaId"))
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                // Unparseable text is stored as null, which refreshStats treats the same as an id
                // with no row.
                val date: Date? = try {
                    format.parse(lastPlayedAt)
                } catch (e: ParseException) {
                    Log.getStackTraceString(e)
                    null
                }
                // If several rows share a mediaId, the last row read wins.
                lastPlayed[mediaId] = date
            }
        }
        return lastPlayed
    }

    // Finds a required child view or throws if the layout lacks it
    private fun <T : View> requireChild(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )


}
