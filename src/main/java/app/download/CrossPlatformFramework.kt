package app.download

/** Told when a download of the download manager changes. */
interface CrossPlatformFramework {
    fun onDownloadChanged(s: String?)
}
