/*
 * Shows a bottom sheet where the user picks tracks to download. onViewCreated labels the views,
 * shows the progress row and wires the close and download buttons to DownloadClickListener. It
 * then posts a TrackLoader to a new HandlerThread with the three constructor strings. setTracks
 * fills the video radio group from a DownloadSpec and preselects the first audio track, and
 * onCheckedChanged keeps selectedIndexes in step with the buttons. The download listener later
 * reads selectedIndexes, tracks and downloadAll from this object.
 */
package app.storage;

import app.databinding.OptionSelectorBinding;
import app.loader.TrackLoader;
import model.Track;
import app.player.TaggedHolder;
import app.playerui.DownloadHost;
import app.i18n.LocalizedStrings;
import app.vdo.player.PlayerUtils;
import spec.DownloadSpec;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralronia.aegis.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class OptionSelectorDialog extends BottomSheetDialogFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Null until onCreateView succeeds; onViewCreated and setTracks read their views through it.
     */
    public OptionSelectorBinding viewBinding;
    public final DownloadHost host;

    /**
     * Indexes into tracks.tracks; setTracks seeds it with the first audio index, radio buttons add
     * and remove entries, and the close button clears it.
     */
    public final ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Set by setTracks together with durationMs, which the labels pass to
     * PlayerUtils.formatFileSize.
     */
    public DownloadSpec tracks;
    public long durationMs;
    public final String firstArg;
    public final String secondArg;
    public final String thirdArg;
    /**
     * Passed as the download-all flag to startDownload and unboxed there, so it must not be null.
     */
    public Boolean downloadAll = false;
    public final TaggedHolder retryTask = new TaggedHolder(this, 14);

    public OptionSelectorDialog(String firstArg, String secondArg, String thirdArg, DownloadHost activity) {
        this.host = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Adds the audio bitrate to the video bitrate, or 0 without audio, and prints the sum divided
     * by 1024 with integer division. For example, 1,500,000 plus 128,000 gives 1,628,000 and a
     * label of 1589 kbps. The same sum and the duration go to formatFileSize for the size part.
     */
    public static String buildTrackLabel(Context context, Track video, Track audio, long durationMs) {
        int audioSize = (audio != null) ? audio.bitrate : 0;
        int totalSize = video.bitrate + audioSize;
        StringBuilder var = new StringBuilder();

        var.append(LocalizedStrings.getInstance(context).getString("BITRATE", "Bitrate"));
        var.append(" : ");
        var.append((totalSize / 1024));
        var.append(" kbps, Size: ");
        var.append(PlayerUtils.formatFileSize(totalSize, durationMs));
        return var.toString();
    }

    /**
     * Collects, in ascending order, the positions whose type equals the given one, and returns an
     * empty array when none match; setTracks logs type 1 as audio and type 2 as video.
     */
    public static int[] indexesOfType(Track[] items, int type) {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (type == items[i].type) {
                indexes.add(i);
            }
        }
        int[] result = new int[indexes.size()];
        for (int i = 0; i < indexes.size(); i++) {
            result[i] = indexes.get(i);
        }
        return result;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because onCreateView must return the view for the fragment
        // to attach itself.
        View view = inflater.inflate(R.layout.vdo_fragment_bottomsheet_option_selector, container, false);
        // Each lookup records its id so that a missing view can be named in the error
        int viewId = R.id.btn_close;
        AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, viewId);
        if (closeButton != null) {
            viewId = R.id.btn_download;
            AppCompatButton downloadButton = (AppCompatButton) ViewBindings.findChildViewById(view, viewId);
            if (downloadButton != null) {
                viewId = R.id.llProgress;
                LinearLayout progressLayout = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                if (progressLayout != null) {
                    viewId = R.id.rg_audio;
                    // The audio group, the audio-track label and the message view must exist, but
                    // they are not kept in the binding.
                    if ((RadioGroup) ViewBindings.findChildViewById(view, viewId) != null) {
                        viewId = R.id.rg_video;
                        RadioGroup videoGroup = (RadioGroup) ViewBindings.findChildViewById(view, viewId);
                        if (videoGroup != null) {
                            viewId = R.id.root;
                            LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                            if (rootLayout != null) {
                                viewId = R.id.scroll_view;
                                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, viewId);
                                if (scrollView != null) {
                                    viewId = R.id.tv_audio_tracks;
                                    if ((AppCompatTextView) ViewBindings.findChildViewById(view, viewId) != null) {
                                        viewId = R.id.tvLoading;
                                        TextView loadingText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                        if (loadingText != null) {
                                            viewId = R.id.tv_msg;
                                            if ((AppCompatTextView) ViewBindings.findChildViewById(view, viewId) != null) {
                                                viewId = R.id.tv_title;
                                                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                        viewId);
                                                if (titleText != null) {
                                                    viewId = R.id.tv_video_tracks;
                                                    AppCompatTextView videoTracksText = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                            viewId);
                                                    if (videoTracksText != null) {
                                                        this.viewBinding = new OptionSelectorBinding((LinearLayout) view, closeButton,
                                                                downloadButton, progressLayout, videoGroup, rootLayout, scrollView,
                                                                loadingText, titleText, videoTracksText);
                                                        // The sheet takes the activity window's layout
                                                        // direction, so right-to-left layouts carry over.
                                                        int direction = requireActivity().getWindow().getDecorView().getLayoutDirection();
                                                        this.viewBinding.rootView.setBackgroundResource(R.drawable.vdo_rounded_dialog);
                                                        this.viewBinding.rootView.setLayoutDirection(direction);
                                                        return this.viewBinding.rootView;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; viewId still holds that lookup's id, so the
        // exception names the missing resource.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final int getTheme() {
        return R.style.NoBackgroundDialogTheme;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the same theme that getTheme returns.
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.NoBackgroundDialogTheme);
        if (dialog.getBehavior() == null) {
            dialog.getBehavior();
        }
        // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully expanded.
        dialog.getBehavior().setState(3);
        return dialog;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.viewBinding.titleText.setText(PlayerUtils.getLocalizedString(R.string.vdo_available_tracks, requireContext(), "AVAILABLE_TRACKS"));
        this.viewBinding.videoTracksText.setText(PlayerUtils.getLocalizedString(R.string.vdo_select_any_one_to_download, requireContext(), "SELECT_ANY_ONE_TO_DOWNLOAD"));
        this.viewBinding.downloadButton.setText(PlayerUtils.getLocalizedString(R.string.vdo_download, requireContext(), "DOWNLOAD"));
        this.viewBinding.loadingText.setText(PlayerUtils.getLocalizedString(R.string.vdo_loading, requireContext(), "LOADING"));
        // The progress row shows and the track list stays hidden while the tracks load.
        this.viewBinding.progressLayout.setVisibility(android.view.View.VISIBLE);
        this.viewBinding.scrollView.setVisibility(android.view.View.GONE);

        // Index 0 creates the close listener and index 1 the download listener.
        this.viewBinding.closeButton.setOnClickListener(new DownloadClickListener(this, 0));
        this.viewBinding.downloadButton.setOnClickListener(new DownloadClickListener(this, 1));

        try {
            String firstArg = this.firstArg;
            String secondArg = this.secondArg;
            String thirdArg = this.thirdArg;
            // Tracks load off the main thread on a new HandlerThread; TrackLoader receives the
            // arguments in an order that differs from the constructor's.
            HandlerThread thread = new HandlerThread("OptionSelectorDialog");
            thread.start();
            new Handler(thread.getLooper()).post(new TrackLoader(this, secondArg, firstArg, thirdArg, 6));
        } catch (Exception e) {
            // A failure while starting the thread or posting is only logged, which leaves the
            // progress row visible.
            Log.e("OptionSelectorDialog", Log.getStackTraceString(e));
        }
    }

    /**
     * Must run after onCreateView, because it reads viewBinding and calls requireContext.
     */
    public final void setTracks(DownloadSpec trackSet, long duration) {
        this.tracks = trackSet;
        this.durationMs = duration;
        LinearLayout selectorLayout = this.viewBinding.rootLayout;
        Context context = requireContext();
        Track[] items = this.tracks.tracks;
        // Resolves the theme's selectableItemBackground once and reuses its resource id on every
        // button; the TypedArray is recycled straight afterwards.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.selectableItemBackground});
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        final int[] audioIndexes = indexesOfType(items, 1);
        Log.i("OptionSelectorDialog", audioIndexes.length + " audio tracks at " + Arrays.toString(audioIndexes));
        // The first audio track, if any, is selected up front so that it goes with whatever video
        // is chosen; with items [audio, video, video] the list starts as [0].
        if (audioIndexes.length != 0) {
            this.selectedIndexes.add(audioIndexes[0]);
        }
        final Track audioTrack = (audioIndexes.length != 0) ? items[audioIndexes[0]] : null;

        final int[] videoIndexes = indexesOfType(items, 2);
        Log.i("OptionSelectorDialog", videoIndexes.length + " video tracks at " + Arrays.toString(videoIndexes));

        RadioGroup radioGroup = viewBinding.videoGroup;
        // One button per video track, tagged with its index into items and labelled with the
        // combined video and first-audio bitrates.
        for (int index : videoIndexes) {
            Track trackInfo = items[index];
            RadioButton radioButton = new RadioButton(requireContext());
            radioButton.setText(buildTrackLabel(requireContext(), trackInfo, audioTrack, this.durationMs));
            radioButton.setBackgroundResource(backgroundResource);
            radioButton.setTag(index);
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setOnCheckedChangeListener(this);
            radioGroup.addView(radioButton);
        }

        // With no video tracks, a single button is labelled from the audio track alone and tagged
        // with that track's index.
        if (videoIndexes.length == 0 && audioTrack != null) {
            RadioButton radioButton = new RadioButton(requireContext());
            radioButton.setText(buildTrackLabel(requireContext(), audioTrack, null, this.durationMs));
            radioButton.setBackgroundResource(backgroundResource);
            // That index is already in selectedIndexes, so checking this button leaves the list
            // unchanged, while unchecking it removes the index.
            radioButton.setTag(audioIndexes[0]);
            radioButton.setPadding(10, 10, 10, 10);
            radioButton.setOnCheckedChangeListener(this);
            radioGroup.addView(radioButton);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // When another button is checked, the group unchecks the previous one, so each switch
        // arrives as one remove and one add; for example, [0, 2] becomes [0, 1] when button 1
        // replaces button 2.
        if (compoundButton instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) compoundButton;
            // Tags are Integer, so remove below calls remove(Object) and drops the value rather
            // than the element at that position; getClass throws at once on a missing tag.
            Integer index = (Integer) radioButton.getTag();
            index.getClass();
            if (!radioButton.isChecked()) {
                this.selectedIndexes.remove(index);
            } else if (!this.selectedIndexes.contains(index)) {
                this.selectedIndexes.add(index);
            }
        }
    }
}
