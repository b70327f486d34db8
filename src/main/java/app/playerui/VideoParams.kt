package app.playerui

/** The playing video's shape: width over height, 0 while unknown. */
class VideoParams(@JvmField val aspectRatio: Double)
