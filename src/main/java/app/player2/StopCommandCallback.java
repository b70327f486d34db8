/*
 * Media session callback that offers controllers a single custom stop command and carries it out.
 * onConnect adds that command to the controller's default grants, and onPostConnect gives newer
 * controllers a one-button layout picked by the player's state at that moment. onCustomCommand
 * accepts only that command and only when the player is not idle. When it accepts, it releases the
 * tracker, stops the player and reports success.
 */
package app.player2;

import android.os.Bundle;

import androidx.media3.session.CommandButton;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralronia.aegis.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StopCommandCallback implements MediaLibraryService.MediaLibrarySession.Callback {
    /**
     * Index 0 is enabled and index 1 disabled; both connect callbacks rely on this order.
     */
    public final List<CommandButton> commands;
    /**
     * May be null; the stop command then stops the player without releasing anything.
     */
    public final PlaybackTracker listener;

    /**
     * Both buttons share one command and differ only in being enabled. Index 1 is used when the
     * player is idle (state 1), index 0 otherwise.
     */
    public StopCommandCallback(PlaybackTracker listener) {
        // This action string must match the one checked in onCustomCommand.
        SessionCommand playCommand = new SessionCommand("VDO_COMMAND_STOP", new Bundle());
        Bundle args = Bundle.EMPTY;
        CommandButton playButton = new CommandButton.Builder(CommandButton.ICON_STOP).setSessionCommand(playCommand)
                .setCustomIconResId(R.drawable.vdo_media3_notification_stop).setDisplayName("Stop").setExtras(args).setEnabled(true).build();
        CommandButton pauseButton = new CommandButton.Builder(CommandButton.ICON_STOP).setSessionCommand(playCommand)
                .setCustomIconResId(R.drawable.vdo_media3_notification_stop).setDisplayName("Stop").setExtras(args).setEnabled(false).build();
        this.commands = Arrays.asList(playButton, pauseButton);
        this.listener = listener;
    }

    /**
     * Other commands get -6, and so does stop when the player is idle (state 1). Otherwise the
     * tracker is released before stopping and 0 is returned.
     */
    @Override
    public final ListenableFuture<SessionResult> onCustomCommand(MediaSession info, MediaSession.ControllerInfo controller, SessionCommand command, Bundle extras) {
        SessionResult result;
        String videoId = command.customAction;
        // Only the action is compared; extras are ignored.
        if (!"VDO_COMMAND_STOP".equals(videoId)) {
            result = new SessionResult(-6);
        } else if (info.getPlayer().getPlaybackState() == 1) {
            result = new SessionResult(-6);
        } else {
            if (this.listener != null) this.listener.release();
            info.getPlayer().stop();
            result = new SessionResult(0);
        }
        // The future is already complete, since the stop runs synchronously.
        return Futures.immediateFuture(result);
    }

    @Override
    public final MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controller) {
        // Starting from the default grants keeps the standard player and session commands; only
        // the stop command is added.
        MediaSession.ConnectionResult connectionResult = MediaLibraryService.MediaLibrarySession.Callback.super.onConnect(session, controller);
        SessionCommands sessionCommands = connectionResult.availableSessionCommands;
        // getClass() throws NullPointerException if the default result has no session commands.
        sessionCommands.getClass();

        SessionCommands.Builder builder = sessionCommands.buildUpon();
        // Both buttons hold the same command, so the command added is the same in every state; the
        // state only picks which button object is used.
        CommandButton buttonState = session.getPlayer().getPlaybackState() == 1 ? commands.get(1) : commands.get(0);
        SessionCommand button = buttonState.sessionCommand;

        if (button != null) {
            builder.add(button);
        }

        SessionCommands updatedCommands = builder.build();
        // Player commands are passed through unchanged from the default result.
        return new MediaSession.ConnectionResult.AcceptedResultBuilder(session).setAvailableSessionCommands(updatedCommands)
                .setAvailablePlayerCommands(connectionResult.availablePlayerCommands).build();
    }

    @Override
    public final void onPostConnect(MediaSession session, MediaSession.ControllerInfo controller) {
        // An idle player gets the disabled button, any other state the enabled one.
        CommandButton buttonState = session.getPlayer().getPlaybackState() == 1 ? commands.get(1) : commands.get(0);
        // Legacy controllers (version 0) get no custom layout.
        if (controller.getControllerVersion() == 0) {
            return;
        }
        List<CommandButton> commandButtons = Collections.singletonList(buttonState);
        // The layout is set per controller and only at connect time.
        session.setCustomLayout(controller, ImmutableList.copyOf(commandButtons));
    }

}
