package config

/**
 * Feature flags of the player UI for one video: which controls show, the auto-hide delay, the
 * speeds offered, the settings-menu entries (options) and the quality label formats.
 */
class PlayerFeatures {
    var speedEnabled: Boolean? = null
    var seekbarEnabled: Boolean? = null
    var rewindEnabled: Boolean? = null
    var forwardEnabled: Boolean? = null
    var playPauseEnabled: Boolean? = null
    var qualityEnabled: Boolean? = null
    var fullscreenEnabled: Boolean? = null
    var lockEnabled: Boolean? = null
    var saveOfflineEnabled: Boolean? = null
    var timeEnabled: Boolean? = null
    var chaptersEnabled: Boolean? = null
    var captionsEnabled: Boolean? = null
    var searchEnabled: Boolean? = null
    var castEnabled: Boolean? = null
    var scrubPreviewEnabled: Boolean? = null
    var captionSearch: Boolean? = null
    var chapterText: Boolean? = null
    var replayOnEnd: Boolean? = null
    var hideOnTap: Boolean? = null
    var autoHideDelay: Int? = null
    var speedOptions: List<Double>? = null
    /** Forward/rewind step of the cast controls, in ms. */
    var seekStep: Int? = null
    var options: ArrayList<String>? = null
    var trackOptions: QualityLabelConfig? = null
}
