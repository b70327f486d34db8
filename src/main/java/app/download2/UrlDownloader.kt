/*
 * Fetches a URL into the cache, naming the file after the last segment of the URL path, and
 * publishes the opened file to DownloadState. A file already present under that name is reused as
 * is. Otherwise the body is streamed to disk while progress is updated, and a partial file is
 * deleted on failure so a later call cannot take it for a finished one. Every error is logged and
 * passed to onError.
 */
package app.download2

import android.content.Context
import android.os.ParcelFileDescriptor
import android.util.Log
import app.reader.DescriptorReader
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.math.max

class UrlDownloader(
    private val chunkSize: Int,
    private val totalChunks: Int,
    private val state: DownloadState,
    private val source: DocumentSource,
    private val context: Context,
) {
    private val append = true

    suspend fun download() {
        try {
            val src = source as UrlSource
            val url = src.url
            val path: String? = URL(url).path
            // Last path segment, split on both '/' and '\\'
            val fileName = if (path == null) {
                null
            } else {
                // A NUL character in the path is rejected here. require throws
                // IllegalArgumentException, which reaches onError.
                require(path.indexOf('\u0000') < 0) {
                    "Null character present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it"
                }
                // Whichever separator comes last wins. For /docs/a\b.pdf the last '\\' is at index
                // 7, so the name is b.pdf. A path with no separator keeps its whole text.
                path.substring(max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1)
            }
            val file = File(context.cacheDir, fileName)

            // A cached copy is reused without downloading again
            if (file.exists()) {
                Log.d("File exist", file.absolutePath)
            } else {
                Log.d("File not exist", file.absolutePath)
                val apiService = DescriptorReader.createApiService(context, src.baseUrl)
                val response = apiService.download(src.url)
                try {
                response.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val totalBytes = response.contentLength()
                        var downloadedBytes = 0f
                        var buffer = ByteArray(8192)
                        var bytes = input.read(buffer)
                        while (bytes != -1) {
                            // A non-positive content length leaves progress unchanged. With 2000
                            // total bytes and 500 read, progress is 100/2000*500 = 25.
                            if (totalBytes > 0) {
                                downloadedBytes += bytes
                                state.progress.value = (100f / totalBytes * downloadedBytes).toInt()
                            }
                            output.write(buffer, 0, bytes)
                            buffer = ByteArray(8192)
                            bytes = input.read(buffer)
                        }
                    }
                }
                } catch (t: Throwable) {
                    file.delete()
                    throw t
                }
            }
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            val chunks = if (state.loadEntries) DescriptorReader.readFileAsync(context, descriptor) else emptyList()
            state.setResult(DownloadResult(descriptor, chunks, chunkSize, totalChunks, append))
            state.file.value = file
        } catch (t: Throwable) {
            Log.e("Download Error", t.localizedMessage ?: "Unknown error", t)
            state.onError(t)
        }
    }
}
