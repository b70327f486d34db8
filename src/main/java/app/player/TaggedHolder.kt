/*
 * Routes UI callbacks to the object held in `target`, which each method casts to the type it
 * needs. `showOptions` and `showOptionsError` treat the target as an `OptionSelectorDialog`.
 * `showOptions` swaps the loading view for the scroll view and passes the received options to
 * `setTracks`. If that fails with an `IllegalStateException`, it falls back to the error path,
 * which shows a toast and closes the dialog. `onSelected` treats the target as a
 * `PlayerUiFragment`: it does nothing without a current player, and otherwise branches on
 * `selectionType` to change speed, switch tracks, seek to a chapter or open a menu or dialog by
 * name.
 */
package app.player

import app.storage.SelectionCallback
import android.app.AlertDialog
import android.os.Bundle
import app.storage.ClearStorageSheet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.widget.AppCompatTextView
import com.ralronia.aegis.R
import app.ui.VdoControlView
import app.ui.TrackOption
import app.storage.ReportOptions
import kotlin.jvm.internal.Ref
import model.Chapter
import prompts.FeedbackDiscardListener
import app.vdo.player.ReportDialogClickListener
import app.vdo.player.PlayerUtils
import app.i18n.LocalizedStrings
import app.vdo.player.PickerValueListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import player.ui.PlayerUiFragment
import android.util.Log
import android.widget.Toast
import app.storage.OptionSelectorDialog
import model.OptionsPayload
import network.ApiResponse
import util.StringUtil

/**
 * Holds one target object plus a kind tag; each callback casts the target to the type it expects.
 */
open class TaggedHolder(
    @JvmField var target: Any?, @JvmField val kind: Int
) : SelectionCallback {

    /**
     * Logs the failure and shows it in a long toast before dismissing the dialog. `target` must be
     * an `OptionSelectorDialog` that is still attached, or the cast or `requireContext` throws.
     */
    fun showOptionsError(reason: Exception) {
        val msg = "onOptionsNotReceived : $reason"
        Log.e("OptionSelectorDialog", msg)
        val activity = target as OptionSelectorDialog

        // The toast is built before `dismiss`, so the context is read while the dialog is still
        // attached.
        Toast.makeText(activity.requireContext(), msg, Toast.LENGTH_LONG).show()
        activity.dismiss()
    }

    /**
     * Called with the options response; the casts assume `target` is an `OptionSelectorDialog` and
     * `source.body` is an `OptionsPayload`.
     */
    fun showOptions(source: ApiResponse) {
        Log.i("OptionSelectorDialog", "onOptionsReceived")
        val activity = target as OptionSelectorDialog
        // Reveals the content and hides the progress layout before the tracks are set, so the
        // error path closes a dialog that already shows its content area.
        activity.viewBinding.scrollView.visibility = View.VISIBLE
        activity.viewBinding.progressLayout.visibility = View.GONE

        try {
            // Only `IllegalStateException` is caught here; a body that is not an `OptionsPayload`
            // throws `ClassCastException` out of this method.
            activity.setTracks((source.body as OptionsPayload).options, source.durationMs)
        } catch (e: IllegalStateException) {
            Log.getStackTraceString(e)
            showOptionsError(e)
        }
    }

    /**
     * `selectionType` selects the action: 1 is speed by index, 3 and 6 are track options, 2 is a
     * chapter, and 4 is a menu key given as text. Any other code, or null, does nothing.
     */
    override fun onSelected(view: Any?, selectedIndex: Int, selectionType: Int?) {
        // Every branch below dereferences `currentPlayer` with `!!`, so this early return guards
        // all of them.
        if ((target as PlayerUiFragment).currentPlayer == null) return
        if (1 == selectionType) {
            // An index past the end of `speedValues` falls back to 1f. For example, with five
            // entries, index 7 gives normal speed, while index 2 gives the third entry as a float.
            val update = VdoControlView.speedValues
            val selectedSpeed =
                if (update.size > selectedIndex) (update[selectedIndex] as Number).toFloat()
                else 1f
            (target as PlayerUiFragment).currentPlayer!!.setPlaybackSpeed(selectedSpeed)
        } else if (3 == selectionType && view is TrackOption) {
            (target as PlayerUiFragment).currentPlayer!!.selectTracks(arrayOf(view.track))
        } else if (6 == selectionType && view is TrackOption) {
            (target as PlayerUiFragment).currentPlayer!!.selectTracks(arrayOf(view.track))
        } else if (2 == selectionType && view is Chapter) {
            (target as PlayerUiFragment).currentPlayer!!.seekTo(view.startTime.toInt() * 1000L)
        } else if (4 == selectionType && view is String) {
            // Each option matches when its key contains the selected text.
            val option = view.toString()
            // Branches are tried in order and the first key that contains the text wins. For
            // example, "caption" matches "captions" before reaching "captionSearch", while
            // "captionSearch" itself only matches its own branch.
            when {
                "captions".contains(option) -> {
                    (target as PlayerUiFragment).playerControlView!!.showTrackMenu(
                        3,
                        (target as PlayerUiFragment).playerControlView!!.playerOption?.settings?.features?.trackOptions
                    )
                }

                "aboutPlayer".contains(option) -> {
                    (target as PlayerUiFragment).run {
                        // `activity` is the fragment itself, kept so the dialog can be stored on
                        // it after showing.
                        val activity = this
                        val mContext = requireContext()
                        // The theme has no background of its own; the sheet container is made
                        // transparent once the dialog is shown.
                        val bottomSheetDialog = BottomSheetDialog(
                            mContext,
                            R.style.NoBackgroundDialogTheme
                        )
                        // The views below are looked up after `setContentView`, and each may be
                        // null, hence the safe calls.
                        bottomSheetDialog.setContentView(R.layout.vdo_about_player_dialog_view)
                        val close = bottomSheetDialog.findViewById<ImageView>(R.id.iv_close)
                        val tvVersion = bottomSheetDialog.findViewById<AppCompatTextView>(R.id.tvVersion)
                        val securedVideoStreamingTV =
                            bottomSheetDialog.findViewById<AppCompatTextView>(R.id.tvSecureVideoStreaming)
                        // Uses the localized string for the key when one exists, falling back to
                        // the bundled resource text.
                        securedVideoStreamingTV?.run {
                            val secureVideoText =
                                mContext.getString(R.string.vdo_secure_video_ralronia)
                            text = LocalizedStrings.getInstance(mContext).getString(
                                "SECURE_VIDEO_STREAMING",
                                secureVideoText
                            )
                        }
                        close?.setOnClickListener {
                            bottomSheetDialog.dismiss()
                        }
                        // The version label is a fixed string, not read from the build.
                        tvVersion?.text = "1.28.9"
                        // The bottom-sheet container exists only once the dialog is shown, so its
                        // background is changed in the show listener.
                        bottomSheetDialog.setOnShowListener {
                            bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                                ?.setBackgroundResource(android.R.color.transparent)
                        }
                        bottomSheetDialog.show()
                        // Storing the dialog on the fragment lets the fragment reach the open
                        // dialog later.
                        activity.dialog = bottomSheetDialog
                    }
                }

                "speed".contains(option) -> {
                    (target as PlayerUiFragment).playerControlView!!.showSpeedMenu()
                }

                "quality".contains(option) -> {
                    (target as PlayerUiFragment).playerControlView!!.showTrackMenu(
                        2,
                        (target as PlayerUiFragment).playerControlView!!.playerOption?.settings?.features?.trackOptions
                    )
                }

                "chapters".contains(option) -> {
                    (target as PlayerUiFragment).playerControlView!!.playerOption?.chapters?.let { chapters ->
                        val menuListener = (target as PlayerUiFragment).playerControlView!!.menuListener
                        (menuListener as SessionListener).openMenu(
                            2,
                            chapters.indexOfLast { it.startTime.toInt() * 1000L <= (target as PlayerUiFragment).currentPlayer!!.getCurrentPosition() }.toString(),
                            chapters
                        )
                    }
                }

                "clearOfflineVideos".contains(option) -> {
                    // The fragment is reached through the menu listener's `host`, which requires
                    // the listener to be a `SessionListener`.
                    val currentPlayer =
                        ((target as PlayerUiFragment).playerControlView!!.menuListener as SessionListener).host
                    // The id of the media now playing is passed to the sheet so it can tell which
                    // offline item is in use.
                    val mediaIDForCheck = currentPlayer.currentPlayer!!.getCurrentMedia().mediaId
                    val mediaIDBundle = Bundle()
                    mediaIDBundle.putString("current_playing_media_id", mediaIDForCheck)
                    val clearOfflineDownloadsDialog = ClearStorageSheet()
                    clearOfflineDownloadsDialog.setArguments(mediaIDBundle)
                    // Shown through the child fragment manager, so the sheet is tied to this
                    // fragment's lifecycle.
                    clearOfflineDownloadsDialog.show(
                        currentPlayer.childFragmentManager,
                        ClearStorageSheet::class.java.name
                    )
                }


                "feedback".contains(option) -> {
                    (target as PlayerUiFragment).run {
                        val context = requireContext()
                        // `orEmpty` turns null values into empty strings, so the submit listener
                        // always gets non-null text.
                        val mOtp = otp.orEmpty()
                        val mPlaybackInfo = playbackInfo.orEmpty()
                        // A shared mutable int: `PickerValueListener` writes the picked position,
                        // and `ReportDialogClickListener` reads it on submit. It stays 0 if the
                        // wheel is never moved.
                        val selectedRating = Ref.IntRef()
                        val parent = LinearLayout(context)
                        parent.orientation = LinearLayout.VERTICAL

                        // Plain ints passed to `setMargins` and layout heights are pixels, so
                        // these sizes vary with screen density.
                        val mMargins = 50
                        val nhMg: ViewGroup.MarginLayoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        nhMg.setMargins(mMargins, 0, mMargins, 0)

                        val mSliderHeight = 400
                        val mSliderMG: ViewGroup.MarginLayoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                mSliderHeight
                            )
                        mSliderMG.setMargins(mMargins, 0, mMargins, 0)

                        // The picker shows text labels over positions 0 to 5, set through
                        // `displayedValues`.
                        val numberPicker = NumberPicker(context)
                        numberPicker.layoutParams = mSliderMG

                        val feedbackTitleList = ReportOptions.reasonIds
                        // The range 0..5 gives six positions, matching the six labels read below.
                        // ReportOptions.reasonIds needs at least six entries, or the loop throws.
                        numberPicker.maxValue = 5
                        numberPicker.minValue = 0

                        // Each string resource id from the reason list becomes the visible label
                        // for the matching picker position.
                        val newArray = ArrayList<String>(6)

                        var idx = 0
                        while (idx < 6) {
                            val item = feedbackTitleList[idx]
                            val value = context.getString(item)
                            newArray.add(value)
                            idx++
                        }

                        val arrayList = newArray.toTypedArray()
                        numberPicker.displayedValues = arrayList
                        // Wrapping lets the wheel scroll from the last label back to the first.
                        numberPicker.wrapSelectorWheel = true
                        numberPicker.setOnValueChangedListener(PickerValueListener(selectedRating))
                        val feedbackEv = EditText(context)
                        feedbackEv.layoutParams = nhMg
                        feedbackEv.setBackgroundResource(R.drawable.vdo_input_box_bg)
                        feedbackEv.textSize = 16.0f
                        feedbackEv.hint =
                            PlayerUtils.getLocalizedString(R.string.vdo_enter_your_feedback, context, "ENTER_YOUR_FEEDBACK")
                        feedbackEv.maxLines = 2
                        parent.addView(numberPicker)
                        parent.addView(feedbackEv)

                        // The positive button gets the rating holder, the text field, and both
                        // strings, and reads them only when clicked.
                        val dialogBuilder =
                            AlertDialog.Builder(context).setPositiveButton(
                                PlayerUtils.getLocalizedString(R.string.vdo_submit, context, "SUBMIT"),
                                ReportDialogClickListener(
                                    context,
                                    selectedRating,
                                    feedbackEv,
                                    mOtp,
                                    mPlaybackInfo
                                )
                            )
                        // `show()` both builds and displays the dialog, returning it so it can be
                        // kept.
                        val dialog =
                            dialogBuilder.setNegativeButton(
                                PlayerUtils.getLocalizedString(R.string.vdo_discard, context, "DISCARD"),
                                FeedbackDiscardListener()
                            ).setView(parent)
                                .setTitle(
                                    PlayerUtils.getLocalizedString(R.string.vdo_feedback_about_player, context, "FEEDBACK_ABOUT_PLAYER")
                                )
                                .setIcon(R.drawable.vdo_logo_thumb).show()
                        // `this` is the fragment, so the feedback dialog replaces any dialog
                        // stored before.
                        this.dialog = dialog
                    }
                }

                "captionSearch".contains(option) -> {
                    (target as PlayerUiFragment).playerControlView!!.showCaptionSearchDialog()
                }

                "saveOffline".contains(option) -> {
                    (target as PlayerUiFragment).run {
                        // These fragment values are passed unchanged, unlike the feedback branch,
                        // which replaces nulls with empty strings.
                        val mOtp = otp
                        val mPlaybackInfo = playbackInfo
                        val extraInfo = customPlayerId
                        // The flag is set before the selector is shown, so it is already true when
                        // the selector's callbacks reach `offlineCallback`.
                        savingOffline = true
                        OptionSelectorDialog(mOtp, mPlaybackInfo, extraInfo, offlineCallback)
                            .show(childFragmentManager, OptionSelectorDialog::class.java.name)
                    }
                }

            }
        }
    }
}
