package app.download

import android.content.Context
import java.io.File

object StoragePaths {
    /** The app's external files dir, or its internal one when there is no external storage. */
    @JvmStatic
    fun baseDir(context: Context): File? = context.getExternalFilesDir(null) ?: context.filesDir
}
