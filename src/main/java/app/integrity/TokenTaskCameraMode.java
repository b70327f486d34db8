package app.integrity;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import app.camera.CaptureCallbackHolder;

// TokenTask's mode 1, moved aside: merged camera library code (a lost capture buffer forwarded to
// a capture callback) with no public library class behind CaptureCallbackHolder, so this file
// stays out of the build.
final class TokenTaskCameraMode {
    private final int mode;
    private final CaptureCallbackHolder target;
    private final CameraCaptureSession session;
    private final CaptureRequest request;
    private final Surface surface;
    private final long projectNumber;

    void run(TokenTask task) {
        switch (task.mode) {
            case 1:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackHolder) this.target).callback).onCaptureBufferLost((CameraCaptureSession) this.session, (CaptureRequest) this.request, (Surface) this.surface, this.projectNumber);
                break;
        }
    }

    /**
     * Mode 1: the fields hold the capture callback arguments, and projectNumber holds the frame
     * number.
     */
    TokenTaskCameraMode(final CaptureCallbackHolder target, final CameraCaptureSession session, final CaptureRequest request, final Surface surface, final long projectNumber) {
        super();
        this.mode = 1;
        this.target = target;
        this.session = session;
        this.request = request;
        this.surface = surface;
        this.projectNumber = projectNumber;
    }
}
