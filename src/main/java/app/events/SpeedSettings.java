package app.events;

import java.util.ArrayList;

/**
 * "settings.speed": the offered speeds and whether the last chosen one is reused.
 */
public final class SpeedSettings {
    public Boolean rememberSpeed;
    public ArrayList<Double> options = new ArrayList<>();
}
