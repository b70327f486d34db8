/*
 * Routes broadcasts to a shared PlayerController, with behaviour fixed by the kind passed at
 * construction. Kind 0 copies three kinds of state extras onto the controller: lastSeekMs, a
 * resume range and the paused flag. Every other kind reads an ExoPlaybackException from the intent
 * and picks a recovery path. Those paths depend on the state that kind 0 writes. They are tried in
 * order: drop code 6121 while suspended, rebroadcast 2036 and 2039 as retries, fall back from L1
 * to L3 for codes listed in the metadata, restart once for restart codes, and otherwise post
 * message 108.
 */
package app.player2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.ErrorMessages;
import app.media.RestartCodes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.drm.UnsupportedDrmException;
import core.SecurityLevel;
import util.PlayerUtils;

public final class PlaybackEventReceiver extends BroadcastReceiver {
    public final int kind;
    public final PlayerController controller;

    public PlaybackEventReceiver(PlayerController playerController, int kind) {
        super();
        this.kind = kind;
        this.controller = playerController;
    }


    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Kind 0 handles state broadcasts; every other kind value handles playback errors.
        switch (this.kind) {
            case 0:
                if (intent != null) {
                    String action = intent.getAction();
                    if ("action_vdo_tc_tp".equals(action)) {
                        // A zero lastSeekMs is what the error path below requires for the L3
                        // fallback and for removing fallback codes from the restart list.
                        this.controller.lastSeekMs = intent.getLongExtra("vdo_total_played", 0L);

                        intent.getLongExtra("vdo_total_covered", 0L);
                        this.controller.getClass();
                    } else if ("server_resume_setting_action".equals(action)) {
                        // getParcelableExtra yields null when the extra is absent, so
                        // restorePlayback can receive null.
                        this.controller.restorePlayback((PlaybackRange) intent.getParcelableExtra("server_resume_setting"));
                    } else if ("enf_blocked_action".equals(action)) {
                        // A missing extra clears paused, while true blocks the L3 fallback below.
                        this.controller.paused = intent.getBooleanExtra("enf_blocked", false);
                    }
                    break;
                }
                break;
            default:
                if (intent == null) {
                    break;
                } else {
                    // The serialized extra is cast to ExoPlaybackException and converted by the
                    // controller into a PlaybackError with a code.
                    PlaybackError playbackError = this.controller.toPlaybackError((ExoPlaybackException) intent.getSerializableExtra("vdo_playback_exception"));


                    // While the controller is suspended, code 6121 is dropped without any message
                    // or broadcast.
                    if (this.controller.suspended && playbackError.code == 6121) return;


                    int code = playbackError.code;
                    // These two codes skip every path below: they go out as a local
                    // "vdo-action-retry-playback" broadcast carrying the PlaybackError.
                    if (code == 2036 || code == 2039) {
                        Intent intent2 = new Intent("vdo-action-retry-playback");
                        intent2.putExtra("error", playbackError);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
                        return;
                    }
                    // Ends up holding the fallback codes from metadataJson at dash.errorCodesAL3.
                    // Null or unparsable metadata leaves it empty. A missing section or a non-int
                    // entry keeps the codes read before the failure, so [1,"x",3] yields [1].
                    ArrayList arrayList = new ArrayList();
                    try {
                        String replace = this.controller.initData.metadataJson;
                        if (replace == null) throw new JSONException("null not allowed");

                        JSONObject jSONObject = new JSONObject(replace);
                        ArrayList arrayList2 = new ArrayList();
                        try {
                            JSONObject jSONObject2 = jSONObject.getJSONObject("dash");
                            JSONArray jSONArray = jSONObject2.getJSONArray("errorCodesAL3");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                arrayList2.add(jSONArray.getInt(i));
                            }
                            arrayList = arrayList2;
                        } catch (Exception e2) {
                            Log.getStackTraceString(e2);
                            arrayList = arrayList2;
                        }
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                    // All four conditions must hold: nothing played yet, not paused, a listed code
                    // and mode L1. Because the mode is set to L3 before re-preparing, a repeat of
                    // the error fails the L1 check.
                    if (this.controller.lastSeekMs == 0 && !this.controller.paused && arrayList.contains(Integer.valueOf(playbackError.code)) && SecurityLevel.L1 == this.controller.playbackMode) {
                        // Listeners are told of the error even though a retry follows.
                        PlayerController.dispatchError(this.controller, playbackError);
                        this.controller.playbackMode = SecurityLevel.L3;

                        try {
                            // A successful re-prepare ends handling here, with no further message.
                            this.controller.prepareSource();
                            return;
                        } catch (Exception e3) {
                            String stackTraceString = Log.getStackTraceString(e3);
                            // On failure the stack trace goes into an ErrorDetails with code -1
                            // and "retryfail".
                            ErrorDetails exc = new ErrorDetails(-1, "retryfail", null, stackTraceString);
                            int errorCode;
                            // An UnsupportedDrmException with reason 1 maps to 1251, any other maps
                            // to 6151, and any other exception maps to 6101.
                            if (e3 instanceof UnsupportedDrmException) {
                                if (((UnsupportedDrmException) e3).reason == 1) {
                                    errorCode = 1251;
                                } else {
                                    errorCode = 6151;
                                }
                            } else {
                                errorCode = 6101;
                            }

                            // Message 1 carries the mapped code and its ErrorMessages text.
                            this.controller.handler.obtainMessage(1, new PlaybackError(errorCode, ErrorMessages.forCode(errorCode), exc)).sendToTarget();
                            return;
                        }
                    }
                    // A mutable copy of RestartCodes.CODES; with nothing played, fallback codes
                    // are removed, so CODES [a,b] with fallback [b] restarts only on a.
                    ArrayList arrayList3 = new ArrayList(Arrays.asList(RestartCodes.CODES));
                    if (this.controller.lastSeekMs == 0) {

                        arrayList3.removeAll(arrayList);
                    }

                    // PlayerEventListener sets autoPlay on reaching ready, and clearing it here
                    // allows one restart per ready cycle.
                    if (this.controller.autoPlay && arrayList3.contains(Integer.valueOf(playbackError.code))) {
                        this.controller.autoPlay = false;
                        PlayerController.dispatchError(this.controller, playbackError);
                        this.controller.play();
                        return;
                    }
                    // Errors matching no recovery path go to the handler as message 108.
                    this.controller.handler.obtainMessage(108, playbackError).sendToTarget();
                    return;
                }
        }
    }
}
