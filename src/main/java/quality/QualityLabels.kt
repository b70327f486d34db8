package quality

import model.Track

/** Writes quality labels onto video tracks. */
object QualityLabels {
    /**
     * Gives track i the label i. A track that already has a label keeps it, followed by the
     * separator (" " when none is set) and the new label.
     */
    fun applyLabels(tracks: List<Track>, labels: List<String>, separator: String?) {
        for (i in tracks.indices) {
            if (i >= labels.size) return
            val old = tracks[i].label
            tracks[i].label = if (old.isNullOrEmpty()) labels[i] else old + (separator ?: " ") + labels[i]
        }
    }

    /** Rounds each value to two significant digits: 2078 gives 2100, 913 gives 910, 64 stays 64. */
    fun roundValues(values: List<Float>): List<Number> = values.map { value ->
        if (value < 100f) Math.round(value) else {
            var scale = 1
            while (value / scale >= 100f) scale *= 10
            Math.round(value / scale) * scale
        }
    }
}
