package records;

public final class CrashLogEntry {
    public String stacktrace;
    public String timestamp;
    public String crashData;
    public boolean handled;
    public String sdkVersion;
}
