package app.files

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/** Copies the document behind uri into the cache directory under fileName. */
fun copyToCache(context: Context, uri: Uri, fileName: String): File {
    val file = File(context.cacheDir, fileName)
    val input = context.contentResolver.openInputStream(uri) ?: throw IOException("File not found")
    input.use { ins -> FileOutputStream(file).use { out -> ins.copyTo(out) } }
    return file
}

fun randomFileName(): String = UUID.randomUUID().toString() + ".pdf"

fun cacheFileName(): String = "cached_" + System.currentTimeMillis() + ".pdf"
