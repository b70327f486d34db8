/*
 * Turns a fetched config string into a playback-technology decision, or stores it on the host,
 * depending on mode. Mode 0 picks a tech code and posts a TaskJob in mode 1 to the host's main
 * handler, or reports a PlaybackError. Any other mode, which MetadataTask posts, saves the config
 * and annotation code unless the host has been released.
 */
package app.player2;

import android.util.Log;

import app.events.ErrorMessages;
import app.events.TaskJob;
import app.holder.TypedHolder;
import app.playerui.VdoInitParams;
import util.Utils;

import org.json.JSONException;

public final class TechCheckTask implements Runnable {
    public final String annotationCode;
    public final String configJson;
    /**
     * 0 runs tech selection; any other value stores the metadata.
     */
    public final int mode;
    public final SpecPreparer host;

    public TechCheckTask(SpecPreparer specPreparer, String string, String string2, int n) {
        this.mode = n;
        this.host = specPreparer;
        this.configJson = string;
        this.annotationCode = string2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                SpecPreparer specPreparer = this.host;
                VdoInitParams request = specPreparer.request;
                boolean offline = Utils.isOffline(request);
                String config = this.configJson;
                int techCode;
                // Offline playback takes precedence and forces code 5; a required license forces
                // code 1. Only otherwise is the config parsed.
                if (offline) {
                    techCode = 5;
                } else if (specPreparer.prepareState.isLicenseRequired()) {
                    techCode = 1;
                } else {
                    try {
                        TypedHolder typedHolder = new TypedHolder(config);
                        // An empty tech list is reported as error 1223 and returns before
                        // selection, so TaskJob is never posted.
                        if (typedHolder.getTechNames().length == 0) {
                            ErrorDetails detail = new ErrorDetails(-1, "EmptyTech", null, null);
                            specPreparer.reportError(new PlaybackError(1223, ErrorMessages.get(1223), detail));
                            return;
                        }
                        techCode = SpecPreparer.selectTechCode(typedHolder, request.preferredTech, request.platform);
                    } catch (JSONException jSONException) {
                        Log.getStackTraceString(jSONException);
                        if (!Utils.isOffline(request)) {
                            String message = jSONException.getMessage();
                            // A JSONException without a message falls back to the text registered
                            // for code 3102.
                            if (message == null || message.isEmpty()) {
                                message = ErrorMessages.get(3102);
                            }
                            ErrorDetails detail = new ErrorDetails(-1, jSONException.getClass().getSimpleName(), null, message);
                            specPreparer.reportError(new PlaybackError(3102, message, detail));
                        }
                        return;
                    }
                }
                // A tech code of 0 means no supported playback technology was found.
                if (techCode == 0) {
                    ErrorDetails detail = new ErrorDetails(-1, "UnsupportedTech", null, null);
                    specPreparer.reportError(new PlaybackError(1220, ErrorMessages.get(1220), detail));
                } else {
                    // TaskJob receives the chosen code together with the original config and
                    // annotation code.
                    specPreparer.mainHandler.post(new TaskJob(specPreparer, techCode, config, this.annotationCode, 1));
                }
                return;
            }
            default: {
                SpecPreparer specPreparer = this.host;
                // After release, the host's stored metadata is left unchanged.
                if (!specPreparer.released) {
                    specPreparer.storeMeta(this.configJson, this.annotationCode);
                }
                return;
            }
        }
    }
}
