package app.animation;

import java.util.ArrayList;

/**
 * Plain mutable data. Timeline.averageWeight counts only keyframes with positive weight.
 */
public final class Keyframe {
    public int order;
    public float weight;
    public String label;
    public ArrayList values;
}
