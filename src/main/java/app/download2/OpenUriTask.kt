/*
 * Opens a content URI through the content resolver and reports the descriptor and optional
 * entries. It then copies the URI into the cache and stores that copy as the state's file.
 */
package app.download2

import android.content.Context

import app.files.cacheFileName
import app.files.copyToCache
import app.reader.DescriptorReader

import java.io.IOException

class OpenUriTask(
    private val pageIndex: Int,
    private val pageCount: Int,
    private val repo: DownloadState,
    private val uriSource: DocumentSource,
    private val context: Context,
) {
    private val readThroughCache = true

    suspend operator fun invoke() {
        try {
            val fd = context.contentResolver.openFileDescriptor((uriSource as UriSource).uri, "r")
                ?: throw IOException("File not found")
            val bytes = if (repo.loadEntries) {
                DescriptorReader.readFileAsync(context, fd)
            } else {
                emptyList()
            }
            repo.setResult(DownloadResult(fd, bytes, pageIndex, pageCount, readThroughCache))
            // This runs after setResult, so a copy failure reaches onError after a result was
            // already reported.
            repo.file.value = copyToCache(context, (uriSource as UriSource).uri, cacheFileName())
        } catch (throwable: Throwable) {
            repo.onError(throwable)
        }
    }
}
