/*
 * WorkManager worker that reads a manifest URL, caption arrays, poster URL, metadata and ids from
 * its input, and passes them to preloadVideo with a size of 5 MB. The MIME type is chosen from the
 * URL's extension. The preload runs on the IO dispatcher while the worker thread blocks until it
 * ends. The work succeeds only if the required inputs are present and the preload returns without
 * throwing.
 */
package com.ralronia.aegis.player.internal.cache

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VideoPreloadWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    val TAG = "VideoPreloadWorker"
    var preloadJob: Job? = null

    override fun doWork(): Result {
        val videoUrl: String?
        val captionUrls: Array<String>?
        val captionLabels: Array<String>?
        val captionLanguages: Array<String>?
        val thumbnailUrl: String?
        val mediaId: String?
        val vdoParamUrl: String?
        val springId: String?
        val jsonParams: String?
        try {
            videoUrl = inputData.getString("manifest_uri")
            // Safe casts give null when a key is absent or holds another type, so the caption
            // arrays are optional.
            captionUrls = inputData.keyValueMap["caption_urls"] as? Array<String>
            captionLabels = inputData.keyValueMap["caption_labels"] as? Array<String>
            captionLanguages = inputData.keyValueMap["caption_langs"] as? Array<String>
            thumbnailUrl = inputData.getString("poster_url")
            jsonParams = inputData.getString("meta_data")
            vdoParamUrl = inputData.getString("meta_url")
            mediaId = inputData.getString("media_id")
            springId = inputData.getString("language_code")
            inputData.keyValueMap["audio_only"] as? Boolean
            val mimeType = when {
                // The match ignores case, so ".../a.M3U8" maps to the HLS type. A null URL becomes
                // the text "null" and falls to "video/x-unknown".
                videoUrl.toString().endsWith(".mpd", true) -> "application/dash+xml"
                videoUrl.toString().endsWith(".m3u8", true) -> "application/x-mpegURL"
                else -> "video/x-unknown"
            }
            // these inputs are required; a missing one fails the work
            mediaId!!
            jsonParams!!
            vdoParamUrl!!
            // The value is 5,242,880.
            val preloadDuration = 5 * 1024 * 1024.toLong() // 5 MB

            try {
                val uri = Uri.parse(videoUrl)
                // The preload runs inside runBlocking, so doWork returns only after it finishes,
                // and a failure makes the work fail.
                runBlocking {
                    // The launched job is kept in preloadJob. runBlocking does not return until
                    // that child job completes.
                    preloadJob = launch(Dispatchers.IO) {
                        preloadVideo(uri, mimeType, captionUrls, this@VideoPreloadWorker, captionLabels, captionLanguages, thumbnailUrl, mediaId, vdoParamUrl, springId, jsonParams, preloadDuration)
                    }
                }
            } catch (e: Exception) {
                // A failure to parse the URL or in the preload is logged and the work fails.
                Log.d(TAG, e.toString())
                return Result.failure()
            }
            return Result.success()
        } catch (e: Exception) {
            return Result.failure()
        }
    }
}
