package device;

import android.os.Build;

public final class DeviceInfo {
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String device = Build.DEVICE;
    public static final String model = Build.MODEL;
    public static final String brand = Build.BRAND;
    public static final String product = Build.PRODUCT;

    private DeviceInfo() {
    }

    /** Store name for the installer package; "NA" when unknown. */
    public static String getVendorName(String installer) {
        if ("com.android.vending".equals(installer)) {
            return "google";
        }
        if ("com.amazon.venezia".equals(installer)) {
            return "amazon";
        }
        return installer == null ? "NA" : installer;
    }
}
