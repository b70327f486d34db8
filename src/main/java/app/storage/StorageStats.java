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
     * Formats a byte count in the largest unit that the count reaches in full,
     * rounding the value in that unit.
     */
    public static String formatBytes(long bytes) {
        // Each unit is rounded from the byte count and used only once the count reaches one whole
        // unit, so 524288 bytes stays 512.0 KB. Zero or negative counts end in the KB branch.
        double kb = Math.round(bytes / 1024.0);
        double mb = bytes >= 1024L * 1024L ? Math.round(bytes / (1024.0 * 1024.0)) : 0;
        double gb = bytes >= 1024L * 1024L * 1024L ? Math.round(bytes / (1024.0 * 1024.0 * 1024.0)) : 0;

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
