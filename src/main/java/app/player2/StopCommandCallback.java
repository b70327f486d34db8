package app.player2;

import D.g0_2;

import Q7.Q_2;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.ralronia.aegis.R;

import app.media.A0_2;
import app.media.B0_2;
import app.media.D0_2;
import app.media.D1_2;
import app.media.E1_2;
import app.media.H1;
import app.media.L0_2;
import app.media.j0_2;
import app.media.q1_2;
import app.media.s0;
import app.media.z0_2;
import app.media.z1_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Offers a custom "VDO_COMMAND_STOP" command to controllers and shows it as a single Stop button.
 */
public final class StopCommandCallback implements j0_2 {
    public final List<e4.b_2> commands;
    public final PlaybackTracker listener;

    /**
     * Both buttons share one command and differ only in the last flag. Index 1 is used when
     * session.c().e() is 1, index 0 otherwise.
     */
    public StopCommandCallback(PlaybackTracker listener) {
        D1_2 playCommand = new D1_2(new Bundle(), "VDO_COMMAND_STOP");
        String stopName = e4.b_2.i;
        Bundle args = Bundle.EMPTY;
        e4.b_2 playButton = new e4.b_2(playCommand, -1, 0, R.drawable.vdo_media3_notification_stop, null, "Stop", args, true);
        e4.b_2 pauseButton = new e4.b_2(playCommand, -1, 0, R.drawable.vdo_media3_notification_stop, null, "Stop", args, false);
        this.commands = Arrays.asList(playButton, pauseButton);
        this.listener = listener;
    }

    /**
     * Other commands get -6, and so does stop when c().e() is 1. Otherwise the tracker is released
     * before stopping and 0 is returned.
     */
    @Override
    public final U7.q_2 a(D0_2 info, D1_2 command) {
        H1 result;
        String videoId = command.b;
        if (!"VDO_COMMAND_STOP".equals(videoId)) {
            result = new H1(-6);
        } else if (info.c().e() == 1) {
            result = new H1(-6);
        } else {
            if (this.listener != null) this.listener.release();
            info.c().stop();
            result = new H1(0);
        }
        return F4.B_2.D(result);
    }

    /**
     * Keeps the default session commands and adds the stop command, so controllers are allowed to
     * send it.
     */
    @Override
    public final z0_2 b(D0_2 session, B0_2 controller) {
        z0_2 connectionResult = j0_2.super.b(session, controller);
        E1_2 sessionCommands = connectionResult.a;
        sessionCommands.getClass();

        HashSet<D1_2> builder = new HashSet<>(sessionCommands.a);
        e4.b_2 buttonState = session.c().e() == 1 ? commands.get(1) : commands.get(0);
        D1_2 button = buttonState.a;

        if (button != null) {
            builder.add(button);
        }

        E1_2 updatedCommands = new E1_2(builder);
        return new z0_2(updatedCommands, connectionResult.b, null);
    }

    @Override
    public final void c(D0_2 session, B0_2 controller) {
        e4.b_2 buttonState = session.c().e() == 1 ? commands.get(1) : commands.get(0);
        // Controllers whose b is 0 get no custom layout.
        if (controller.b == 0) {
            return;
        }
        List<e4.b_2> commandButtons = Collections.singletonList(buttonState);
        S2.c_2.i(commandButtons, "layout must not be null");
        Q_2 layout = Q_2.o(commandButtons);

        s0 player = session.a;
        boolean canUpdate = player.k(controller);
        q1_2 stub = player.g;
        // The stored layout changes only when player.k allows it for this controller.
        if (canUpdate) {
            z1_2 state = player.s;
            state.e = layout;
            player.h.a0(state);
        }
        H1 result;
        try {
            g0_2 controllerInfo = stub.c.y(controller);
            int sequenceNum = 0;
            // Sequence number 0 is used when no controller info exists.
            if (controllerInfo != null) {
                sequenceNum = controllerInfo.b(L0_2.C).Y;
            } else {
                if (!player.j(controller)) {
                    F4.B_2.D(new H1(-100));
                    return;
                }
                F4.B_2.D(new H1(0));
            }

            A0_2 callback = controller.d;
            if (callback != null) {
                callback.i(sequenceNum, layout);
            }
            return;
        } catch (DeadObjectException e) {
            stub.c.M(controller);
            result = new H1(-100);
        } catch (RemoteException e) {
            S2.c_2.G("MediaSessionImpl", "Exception in " + controller.toString(), e);
            result = new H1(-1);
        }
        F4.B_2.D(result);
    }

}
