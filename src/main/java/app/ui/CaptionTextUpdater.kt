/*
 * Receives caption-load results. On success it hides the error text and hands the caption list to
 * the CaptionPanel. On failure it shows the text view with a localized message chosen by the error
 * code, or with empty text when the code maps to no message.
 */
package app.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.captions.CaptionLoadListener
import app.i18n.Localizer
import com.ralronia.aegis.R
import util.EnumOrdinals
import java.util.ArrayList

class CaptionTextUpdater(val textView: AppCompatTextView, val host: CaptionPanel, val controlView: VdoControlView) : CaptionLoadListener {
    override fun onLoaded(captions: ArrayList<*>) {
        // Hidden on success so that an earlier error message is not left showing over the
        // captions.
        textView.visibility = View.GONE
        host.showCaptions(captions)
    }

    override fun showError(errorCode: Int) {
        // The view is made visible before the message is chosen, so even the else case below
        // leaves it shown, only with empty text.
        textView.visibility = View.VISIBLE
        // Any nonzero code is remapped through CaptionErrorMappings.cases at its ordinal; only the
        // mapped values 1 to 4 pick a message.
        var errorCode = errorCode
        // 0 maps to no message case
        errorCode = if (errorCode == 0) -1 else CaptionErrorMappings.cases[EnumOrdinals.ordinalOf(errorCode)]
        var errorMsg: String? = null
        var errorI18nKey: String? = null
        var s: Localizer
        // Each case from 1 to 4 reads its string resource as the default and passes it, with a
        // fixed key, to Localizer.translate; whatever translate returns becomes the text.
        when (errorCode) {
            1 -> {
                errorMsg = controlView.context.getString(R.string.vdo_caption_not_selected)
                s = Localizer.getInstance(controlView.context)
                errorI18nKey = "CAPTION_NOT_SELECTED"
                textView.text = s.translate(errorI18nKey, errorMsg)
                return
            }
            2 -> {
                errorMsg = controlView.context.getString(R.string.vdo_unable_to_parse_caption_file)
                s = Localizer.getInstance(controlView.context)
                errorI18nKey = "UNABLE_TO_PARSE_CAPTION_FILE"
                textView.text = s.translate(errorI18nKey, errorMsg)
                return
            }
            3 -> {
                errorMsg = controlView.context.getString(R.string.vdo_invalid_file_url)
                s = Localizer.getInstance(controlView.context)
                errorI18nKey = "INVALID_FILE_URL"
                textView.text = s.translate(errorI18nKey, errorMsg)
                return
            }
            4 -> {
                errorMsg = controlView.context.getString(R.string.vdo_network_error)
                s = Localizer.getInstance(controlView.context)
                errorI18nKey = "NETWORK_ERROR"
                textView.text = s.translate(errorI18nKey, errorMsg)
                return
            }
            else -> {
                // Reached for -1 and for any mapped value outside 1 to 4.
                textView.text = ""
                return
            }
        }
    }
}
