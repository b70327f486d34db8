package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/** Opens url in the app that handles it (browser, chat app). */
fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** A short toast with message. */
fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/** The activity that context belongs to, unwrapping context wrappers; null when there is none. */
fun findActivity(context: Context): android.app.Activity? {
    var current: Context? = context
    while (current is android.content.ContextWrapper) {
        if (current is android.app.Activity) return current
        current = current.baseContext
    }
    return null
}
