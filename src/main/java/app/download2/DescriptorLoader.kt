/*
 * Copies a content-URI document into the cache under a random name, opens it read-only and
 * publishes it to the shared DownloadState, reading chunks only when loadEntries is set.
 */
package app.download2

import android.content.Context
import android.os.ParcelFileDescriptor
import app.files.copyToCache
import app.files.randomFileName
import app.reader.DescriptorReader

class DescriptorLoader(
    private val chunkSize: Int,
    private val totalChunks: Int,
    private val state: DownloadState,
    private val source: DocumentSource,
    private val context: Context,
) {
    private val append = true

    suspend fun load() {
        try {
            // A source of any other type throws here, and that failure is reported through
            // onError.
            val uri = (source as ContentSource).uri
            val copiedFile = copyToCache(context, uri, randomFileName())
            val descriptor = ParcelFileDescriptor.open(copiedFile, ParcelFileDescriptor.MODE_READ_ONLY)
            val chunks = if (state.loadEntries) DescriptorReader.readFileAsync(context, descriptor) else emptyList()
            state.setResult(DownloadResult(descriptor, chunks, chunkSize, totalChunks, append))
            state.file.value = copiedFile
        } catch (t: Throwable) {
            state.onError(t)
        }
    }
}
