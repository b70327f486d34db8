package app.playerui

/** Thrown and caught in PlayerEventHandler's kind 0 load step when the fragment has no player view. */
class DeviceRepository : Exception()
