/*
 * Gives implementing types the shared ReportOptions instance as a constant.
 */
package app.storage;

public interface ReportConstants {
    ReportOptions options = ReportOptions.INSTANCE;
}
