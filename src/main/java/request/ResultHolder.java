package request;

/** The offline-licence request of one download: its media id and licence server URL. */
public final class ResultHolder {
    public final String mediaId;
    public final String licenseUrl;

    public ResultHolder(String mediaId, String licenseUrl) {
        this.mediaId = mediaId;
        this.licenseUrl = licenseUrl;
    }
}
