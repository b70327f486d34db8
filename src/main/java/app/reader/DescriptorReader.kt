package app.reader

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** What the PDF loaders read and download with. */
object DescriptorReader {

    /**
     * The text of each page (for accessibility); empty texts where the platform has no text API.
     * When reading fails, descriptor is closed, as no result will carry it to its user.
     */
    fun readFileAsync(context: Context, descriptor: ParcelFileDescriptor): List<String> {
        try {
            PdfRenderer(descriptor.dup()).use { renderer ->
                return List(renderer.pageCount) { index ->
                    if (Build.VERSION.SDK_INT >= 35) {
                        renderer.openPage(index).use { page -> page.textContents.joinToString("\n") { it.text } }
                    } else {
                        ""
                    }
                }
            }
        } catch (t: Throwable) {
            descriptor.close()
            throw t
        }
    }

    /** A client for file downloads from baseUrl. */
    fun createApiService(context: Context, baseUrl: String): FileDownloadService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().build())
            .build()
            .create(FileDownloadService::class.java)
}

interface FileDownloadService {
    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
