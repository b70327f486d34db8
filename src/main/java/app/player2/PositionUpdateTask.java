/*
 * Saves a playback position for later resume. For task 0, run takes the controller's lock, reads
 * initData, offsets live positions and writes the result through resumeStore; any other task id
 * returns at once.
 */
package app.player2;

import util.PlayerUtils;

/**
 * taskId 0 saves a resume position on a PlayerController.
 */
public final class PositionUpdateTask implements Runnable {
    public final int taskId;
    public final Object obj;
    public final long position;

    public PositionUpdateTask(Object obj, long position, int taskId) {
        this.taskId = taskId;
        this.obj = obj;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                PlayerController playerController = (PlayerController) this.obj;
                long position = this.position;
                synchronized (playerController.lock) {
                    LoadRequest initData = playerController.initData;
                    // Nothing is saved when initData is null.
                    if (initData != null) {


                        if (initData.config.live) {
                            // A live position of 30000 with startOffset 5000 is saved as the
                            // string "35000".
                            position += initData.config.startOffset;
                        }
                        // Only positions that isValidPosition accepts against durationMs are
                        // stored.
                        if (PlayerUtils.isValidPosition(position, playerController.durationMs)) {
                            playerController.resumeStore.savePosition(initData.config.videoId, String.valueOf(position));
                        }
                        PrepareState loadOptions = initData.loadOptions;
                        // When a license is required, the video is marked non-resumable, even if a
                        // position was just saved.
                        if (loadOptions != null && loadOptions.isLicenseRequired()) {
                            playerController.resumeStore.setResumable(initData.config.videoId, false);
                        }
                    }
                }

                return;
            default:
                return;
        }
    }
}
