package playback

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Base of the SDK's player surface views: a plain frame that hosts the surface view. */
open class BasePlayerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr)
