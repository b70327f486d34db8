package app.captions;

import androidx.media3.common.text.CueGroup;

/**
 * Draws the cues the player emits.
 */
public interface CueReceiver {
    void onCues(CueGroup cues);
}
