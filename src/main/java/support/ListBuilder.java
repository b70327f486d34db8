package support;

/** The offline licence of a download: its security level, annotation and key set id. */
public final class ListBuilder {
    public final String securityLevel;
    public final String annotationCode;
    public final byte[] keySetId;

    public ListBuilder(String securityLevel, String annotationCode, byte[] keySetId) {
        this.securityLevel = securityLevel;
        this.annotationCode = annotationCode;
        this.keySetId = keySetId;
    }
}
