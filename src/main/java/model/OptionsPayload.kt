package model

import spec.DownloadSpec

/** The tracks a video offers for download. */
class OptionsPayload(@JvmField val options: DownloadSpec)
