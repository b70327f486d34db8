package theme

import android.content.Context
import android.util.TypedValue

object ThemeUtils {
    /** The theme's colorPrimary, or 0 when the theme sets none. */
    fun getPrimaryColor(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)) value.data else 0
    }
}
