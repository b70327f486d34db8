/*
 * Copies a raw app resource into a randomly named cache file, opens it read-only and hands the
 * descriptor, the optional chunks and the sizing to the shared DownloadState. Any failure goes to
 * onError, including a source that is not a RawResourceSource.
 */
package app.download2

import android.content.Context
import android.os.ParcelFileDescriptor
import app.files.randomFileName
import app.reader.DescriptorReader
import java.io.File
import java.io.FileOutputStream

class RawResourceCopier(
    private val chunkSize: Int,
    private val totalChunks: Int,
    private val state: DownloadState,
    private val source: DocumentSource,
    private val context: Context,
) {
    private val append = true

    suspend fun copy() {
        try {
            val resId = (source as RawResourceSource).resId
            val input = context.resources.openRawResource(resId)
            val name = randomFileName()
            val output = File(context.cacheDir, name)
            input.use { ins ->
                FileOutputStream(output).use { out ->
                    var buffer = ByteArray(8192)
                    // read returns -1 at end of stream. A read can return fewer than 8192 bytes,
                    // so only the first bytes entries of the buffer are written.
                    var bytes = ins.read(buffer)
                    while (bytes != -1) {
                        out.write(buffer, 0, bytes)
                        buffer = ByteArray(8192)
                        bytes = ins.read(buffer)
                    }
                }
            }
            val descriptor = ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_READ_ONLY)
            val chunks = if (state.loadEntries) DescriptorReader.readFileAsync(context, descriptor) else emptyList()
            state.setResult(DownloadResult(descriptor, chunks, chunkSize, totalChunks, append))
            state.file.value = output
        } catch (t: Throwable) {
            state.onError(t)
        }
    }
}
