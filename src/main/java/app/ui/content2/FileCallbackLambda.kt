package app.ui.content2

import com.quanolin.selneza.data.remote.model.api.File

/** A file card's button action: hands [file] to [callback] (kind 3 the favourite, 4 the second button). */
class FileCallbackLambda(
    @JvmField val callback: (File) -> Any?,
    @JvmField val file: File,
    @JvmField val kind: Int
) : () -> Unit {
    override fun invoke() {
        callback(file)
    }
}
