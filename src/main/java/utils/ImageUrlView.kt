package utils

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide

/** An image loaded from url (Glide), showing placeholder until it is there or when it fails. */
@Composable
fun ImageUrlView(modifier: Modifier, url: String, placeholder: Int? = null) {
    val context = LocalContext.current
    // The view is remembered so recomposition keeps the same ImageView instead of reloading into a
    // new one.
    val imageView = remember {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }
    // Keyed on url, so a new load starts only when the url changes. The old load is cancelled when
    // that happens.
    LaunchedEffect(url) {
        Glide.with(context).load(url).apply { if (placeholder != null) placeholder(placeholder) }.into(imageView)
    }
    AndroidView(factory = { imageView }, modifier = modifier)
}
