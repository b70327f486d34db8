package app.playerui

import androidx.fragment.app.Fragment

/** What the download track picker reports to: the player fragment that opened it ([result]). */
class DownloadHost(@JvmField val result: Fragment)
