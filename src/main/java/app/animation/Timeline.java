package app.animation;

import app.render.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Timeline {
    public final ArrayList children;
    public String title;
    public String subtitle;
    public String caption;
    public String color;
    public float width;
    public float height;
    public float spacing;
    public float padding;
    public float scale;
    public List entries;
    public HashMap properties;
    public Style style;

    public Timeline() {
        super();
        this.children = new ArrayList();
        this.entries = new ArrayList();
        this.properties = new HashMap();
        new ArrayList();
        new ArrayList();
        new ArrayList();
        new ArrayList();
        new ArrayList();
    }

    /**
     * Mean of positive weights only; zero and negative weights are skipped, so weights 2, 0 and 4
     * give 3. Every element of entries must be a Keyframe.
     */
    public final float averageWeight() {
        float totalWeight = 0.0f;
        float count = 0.0f;
        for (final Keyframe keyframe : (List<Keyframe>) this.entries) {
            if (keyframe.weight > 0.0f) {
                totalWeight += keyframe.weight;
                count += 1.0f;
            }
        }
        // Returns 0 when no weight is positive, which avoids dividing by zero.
        return (totalWeight > 0.0f) ? (totalWeight / count) : 0.0f;
    }
}
