package databinding

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.cast.framework.media.widget.CastSeekBar

/** The views of layout vdo_custom_expended_ui_controller (the expanded cast controls). */
class VdoCustomExpendedUiControllerBinding(
    val rootView: ConstraintLayout,
    val ivBackWard: AppCompatImageButton,
    val ivCaptionSearch: AppCompatImageButton,
    val ivCaptions: AppCompatImageButton,
    val ivChapters: AppCompatImageButton,
    val ivForward: AppCompatImageButton,
    val ivMuteUnmute: AppCompatImageButton,
    val ivPlayPause: AppCompatImageButton,
    val ivThumbnail: AppCompatImageView,
    val seekBar: CastSeekBar,
    val tvDeviceName: AppCompatTextView,
    val tvSeekTime: AppCompatTextView,
    val tvSubTitle: AppCompatTextView,
    val tvTitle: AppCompatTextView,
    val tvTotalTime: AppCompatTextView,
    val vdoSpeed: AppCompatTextView
)
