package com.ralronia.aegis.player.internal.cache

import android.content.ContentValues
import android.net.Uri
import android.util.Log
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import offline.DownloadCacheProvider
import storage.PlaybackDatabase

/**
 * Stores the video's metadata in the player's metadata cache (media_item_detail) and writes the
 * first [preloadDuration] bytes of the media, its captions and its poster into the SDK's media
 * cache, so that playback of [mediaId] starts without waiting for them.
 */
fun preloadVideo(
    uri: Uri, mimeType: String, captionUrls: Array<String>?, worker: VideoPreloadWorker,
    captionLabels: Array<String>?, captionLanguages: Array<String>?, thumbnailUrl: String?, mediaId: String,
    vdoParamUrl: String, springId: String?, jsonParams: String, preloadDuration: Long
) {
    val context = worker.applicationContext
    val values = ContentValues()
    values.put("media_Id", mediaId)
    values.put("meta_data", jsonParams)
    PlaybackDatabase.getInstance(context).insert("media_item_detail", values)

    val cache = DownloadCacheProvider.get(context)
    val dataSource = CacheDataSource.Factory().setCache(cache.cache).setUpstreamDataSourceFactory(cache.dataSourceFactory)
        .createDataSource()
    val parts = ArrayList<DataSpec>()
    parts.add(DataSpec.Builder().setUri(uri).setLength(preloadDuration).build())
    captionUrls?.forEach { parts.add(DataSpec(Uri.parse(it))) }
    thumbnailUrl?.let { parts.add(DataSpec(Uri.parse(it))) }
    for (part in parts) {
        try {
            CacheWriter(dataSource, part, null, null).cache()
        } catch (e: Exception) {
            Log.d("VideoPreloadWorker", "$mediaId: ${part.uri}: $e")
        }
    }
}
