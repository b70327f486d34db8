/*
 * Routes clicks in a ClearStorageSheet by the index given at construction. Index 0 dismisses the
 * sheet allowing state loss. Index 1 removes the click items, index 2 the search items and any
 * other value the seek items, each list read from the sheet's StorageStats. When stats is null,
 * indexes 1 and above do nothing.
 */
package app.storage;

import android.view.View;

public final class ReportClickListener implements View.OnClickListener {
    public final int index;

    public final ClearStorageSheet dialog;

    public ReportClickListener(ClearStorageSheet clearStorageSheet, int i) {
        this.index = i;
        this.dialog = clearStorageSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                // Allowing state loss lets the dismiss proceed even after the fragment's state has
                // been saved.
                this.dialog.dismissAllowingStateLoss();
                return;
            case 1:
                ClearStorageSheet clearStorageSheet = this.dialog;
                StorageStats storageStats = clearStorageSheet.stats;
                if (storageStats != null) {
                    clearStorageSheet.removeMedia(storageStats.clickItems);
                    return;
                }
                return;
            case 2:
                ClearStorageSheet clearStorageSheet2 = this.dialog;
                StorageStats storageStats2 = clearStorageSheet2.stats;
                if (storageStats2 != null) {
                    clearStorageSheet2.removeMedia(storageStats2.searchItems);
                    return;
                }
                return;
            default:
                ClearStorageSheet clearStorageSheet3 = this.dialog;
                StorageStats storageStats3 = clearStorageSheet3.stats;
                if (storageStats3 != null) {
                    clearStorageSheet3.removeMedia(storageStats3.seekItems);
                    return;
                }
                return;
        }
    }
}
