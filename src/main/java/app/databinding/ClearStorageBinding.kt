package app.databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

/** Views of vdo_fragment_bottomsheet_clear_storage. */
class ClearStorageBinding(
    val root: LinearLayout,
    val icClose: AppCompatImageView,
    val icDeleteAll: AppCompatImageView,
    val icDeleteLast7: AppCompatImageView,
    val icDeleteLastOneMonth: AppCompatImageView,
    val tvDeleteAllVideos: TextView,
    val tvDeleteUnusedVideoInAMonth: TextView,
    val tvFilesCount: TextView,
    val tvLastMonthCount: TextView,
    val tvLastSevenDays: TextView,
    val tvLastSevenDaysCount: TextView,
    val tvSavedFilesCount: TextView,
    val tvSavedVideo: TextView,
    val tvSubtitle: TextView,
    val tvTitle: TextView,
    val tvTotalSize: TextView,
    val tvUsedSpace: TextView,
    val tvVideoSize7: TextView,
    val tvVideoSizeAll: TextView,
    val tvVideoSizeOneMonth: TextView
)
