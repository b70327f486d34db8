package app.storage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class StorageStats {
    public final Map<String, Date> formatMap;
    public final ArrayList seekItems = new ArrayList<>();
    public final ArrayList clickItems = new ArrayList<>();
    public final ArrayList searchItems = new ArrayList<>();

    public long seekCount = 0;
    public long clickCount = 0;
    public long searchCount = 0;

    public StorageStats(HashMap<String, Date> formatMap) {
        this.formatMap = formatMap;
    }

    /**
     * Formats a byte count in the largest unit whose rounded value is above zero,
     * rounding at each 1024 step.
     */
    public static String formatBytes(long bytes) {
        // Each step rounds an already rounded value, so 524288 bytes (512 KB) reaches 1.0 MB. Zero
        // or negative counts end in the KB branch.
        double kb = Math.round(bytes / 1024.0);
        double mb = Math.round(kb / 1024.0);
        double gb = Math.round(mb / 1024.0);

        String var = "";
        if (gb > 0) {
            // The values are doubles, so the text reads like "2.0 KB".
            var += gb + " GB";
        } else if (mb > 0) {
            var += mb + " MB";
        } else {
            var += kb + " KB";

        }
        return var;
    }

}
