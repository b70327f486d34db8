package app.databinding

import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView

/** Views of vdo_fragment_bottomsheet_option_selector (the download track picker). */
class OptionSelectorBinding(
    @JvmField val rootView: LinearLayout,
    @JvmField val closeButton: AppCompatImageButton,
    @JvmField val downloadButton: AppCompatButton,
    @JvmField val progressLayout: LinearLayout,
    @JvmField val videoGroup: RadioGroup,
    @JvmField val rootLayout: LinearLayout,
    @JvmField val scrollView: ScrollView,
    @JvmField val loadingText: TextView,
    @JvmField val titleText: AppCompatTextView,
    @JvmField val videoTracksText: AppCompatTextView
)
