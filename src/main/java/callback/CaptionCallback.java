package callback;

/**
 * Result of PlayerController.fetchSelectedCaption: the selected caption file's text, or a failure
 * code (3 = no caption selected, 2 = download failed).
 */
public interface CaptionCallback {
    void onCaption(String target, String captionText);

    void onFailure(int code);
}
