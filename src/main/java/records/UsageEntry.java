package records;

public final class UsageEntry {
    public String className;
    public String methodName;
    public int count;
}
