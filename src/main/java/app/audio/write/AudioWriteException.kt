package app.audio.write

import androidx.media3.common.Format

/**
 * Thrown when writing to an AudioTrack fails.
 *
 * @param errorCode  Error code of the failed write
 * @param format     The format passed in by the caller
 * @param isRecoverable Whether the caller marked the failure as recoverable
 */
class AudioWriteException(
    @JvmField val errorCode: Int,
    @JvmField val format: Format?,
    @JvmField val isRecoverable: Boolean
) : Exception("AudioTrack write failed: $errorCode")
