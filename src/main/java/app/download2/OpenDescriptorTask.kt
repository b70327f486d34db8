/*
 * Opens the state's current file read-only and reads its entries only when the state asks for
 * them. It then reports a DownloadResult with the descriptor, entries, page index, count and cache
 * flag through setResult.
 */
package app.download2

import android.content.Context
import android.os.ParcelFileDescriptor

import app.reader.DescriptorReader

class OpenDescriptorTask(
    private val repo: DownloadState,
    private val context: Context,
    private val index: Int,
    private val count: Int,
) {
    private val useCache = true

    suspend operator fun invoke() {
        try {
            val fd = ParcelFileDescriptor.open(
                repo.file.value,
                ParcelFileDescriptor.MODE_READ_ONLY
            )
            val bytes = if (repo.loadEntries) {
                DescriptorReader.readFileAsync(context, fd)
            } else {
                emptyList()
            }
            repo.setResult(DownloadResult(fd, bytes, index, count, useCache))
        } catch (throwable: Throwable) {
            repo.onError(throwable)
        }
    }
}
