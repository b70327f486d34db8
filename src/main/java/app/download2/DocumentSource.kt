package app.download2

import android.net.Uri
import androidx.annotation.RawRes

/**
 * Where a PDF comes from; DocumentLoadEffect picks the loader by this type.
 */
sealed class DocumentSource

/** A file Uri opened through the content resolver (OpenUriTask). */
class UriSource(val uri: Uri) : DocumentSource()

/** A document downloaded from url through a client built on baseUrl (UrlDownloader). */
class UrlSource(val url: String, val baseUrl: String) : DocumentSource()

/** A content Uri first copied into the cache (DescriptorLoader). */
class ContentSource(val uri: Uri) : DocumentSource()

/** A raw resource copied into the cache (RawResourceCopier). */
class RawResourceSource(@RawRes val resId: Int) : DocumentSource()
