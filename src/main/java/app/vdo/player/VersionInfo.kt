package app.vdo.player

/** Version of the cross-platform bridge that hosts the player. */
data class VersionInfo(val framework: Any, val versionName: Any, val versionCode: Int, val flags: Int)
