package app.vdo.player

/** Version of the cross-platform wrapper that embeds the SDK. */
class VersionInfo(val framework: Any, val versionName: Any, val versionCode: Int, val kind: Int)
