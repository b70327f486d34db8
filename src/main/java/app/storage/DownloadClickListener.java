/*
 * Handles the two buttons of OptionSelectorDialog, chosen by the index given at construction.
 * Index 0 clears the selection and dismisses the dialog. Any other value starts a download of the
 * selected track indexes and then dismisses. With nothing selected, a long toast appears and the
 * dialog stays open.
 */
package app.storage;

import androidx.fragment.app.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralronia.aegis.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.download.DownloadSpecHolder;
import app.download3.VdoDownloadManager;
import spec.DownloadSpec;
import support.SelectionHolder;

public final class DownloadClickListener implements View.OnClickListener {
    public final int index;

    public final OptionSelectorDialog dialog;

    public DownloadClickListener(OptionSelectorDialog base, int index) {
        this.index = index;
        this.dialog = base;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                // Close button clicked
                OptionSelectorDialog base0 = this.dialog;
                base0.selectedIndexes.clear();
                base0.dismiss();
                return;
            default:
                // Download button clicked
                OptionSelectorDialog base1 = this.dialog;
                ArrayList<Integer> selectedIndexes = base1.selectedIndexes;
                if (selectedIndexes.size() < 1) {
                    Toast.makeText(base1.requireContext(), base1.getResources().getString(R.string.vdo_select_any_one_track_to_download), 1).show();
                } else {
                    // Selected indexes are copied in selection order and then sorted, so choosing
                    // 5 and then 2 sends [2, 5].
                    int[] tracks = new int[selectedIndexes.size()];
                    for (int i = 0; i < base1.selectedIndexes.size(); i++) {
                        tracks[i] = base1.selectedIndexes.get(i);
                    }
                    Arrays.sort(tracks);
                    DownloadSpec trackSet = base1.tracks;
                    boolean downloadAll = base1.downloadAll;
                    Fragment downloadResult = base1.host.result;
                    // getClass() throws NullPointerException here when the host has no result
                    // fragment, before any download work starts.
                    downloadResult.getClass();
                    Log.i("VdoPlayerUIFragment", tracks.length + " options selected: " + Arrays.toString(tracks));
                    SelectionHolder work = new SelectionHolder(trackSet, tracks);
                    DownloadSpecHolder holder = new DownloadSpecHolder();
                    holder.selection = work;
                    holder.basePath = "";
                    VdoDownloadManager downloadManager = VdoDownloadManager.getInstance(downloadResult.requireContext());
                    // An enqueue failure of either caught type is logged and shown in a short
                    // toast; the dialog is still dismissed afterwards.
                    try {
                        // Both branches check the thread first; only the flag passed to startDownload
                        // differs.
                        if (downloadAll) {
                            downloadManager.uiHelper.check();
                            downloadManager.startDownload(holder, true);
                        } else {
                            downloadManager.uiHelper.check();
                            downloadManager.startDownload(holder, false);
                        }
                    } catch (IllegalArgumentException | IllegalStateException exception) {
                        String message = "enqueue failed: " + exception.getMessage();
                        Log.e("VdoPlayerUIFragment", message);
                        Toast.makeText(downloadResult.requireContext(), message, 0).show();
                    }
                    // Reached after a successful start and after a caught failure alike.
                    base1.dismiss();
                    return;
                }
                return;
        }
    }
}
