package app.download

import android.os.AsyncTask
import android.util.Log
import app.holder.TypedHolder
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Fetches one file of a download (poster or caption) to its local path. */
@Suppress("DEPRECATION")
class DownloadTask(
    val holder: TypedHolder,
    val url: String?,
    val localPath: String,
    val mediaId: String?
) : AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg params: Void?): Boolean {
        return try {
            val file = File(localPath)
            file.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            true
        } catch (e: Exception) {
            Log.e("DownloadTask", "$mediaId: $url", e)
            false
        }
    }
}
