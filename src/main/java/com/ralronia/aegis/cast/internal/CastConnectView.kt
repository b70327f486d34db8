/*
 * Screen shown while casting: it inflates a connect layout, sends clicks on its parts to one
 * listener, and shows the media title, the device name and an optional "play on cast" prompt.
 * bindPlaybackInfo reads the current cast session's media custom data. When the session, its
 * client or its media info is missing, it falls back to observing a caller-supplied LiveData for
 * the title. The view keeps that observer together with its LiveData, so window attach and detach
 * can add and remove it, and each bind replaces the previous one. castContext must be assigned
 * before bindPlaybackInfo is called.
 */
package com.ralronia.aegis.cast.internal

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.i18n.LocalizedStrings
import castui.CastVideoPlayerListener
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.internal.Preconditions
import com.ralronia.aegis.R
import listeners.StorageStats
import org.json.JSONException
import org.json.JSONObject

open class CastConnectView(ctxt: Context, attrs: AttributeSet) :
    FrameLayout(ctxt, attrs, 0) {
    val containerAll: LinearLayout
    val playOnCastView: View
    val disconnectButton: Button
    val titleView: TextView
    val deviceInfoView: TextView
    private val context: Context

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so
     * bindPlaybackInfo depends on it being set first.
     */
    lateinit var castContext: CastContext
    var castVideoPlayerListener: CastVideoPlayerListener? = null
    /**
     * The LiveData and its observer are kept as a pair, because observeForever is not bound to a
     * lifecycle and must be removed by hand.
     */
    private var fallbackLiveData: MutableLiveData<Any>? = null
    private var fallbackObserver: Observer<Any>? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val observer = fallbackObserver
        if (observer != null) {
            // Registers the observer again after a detach, so a view that returns to the window
            // keeps receiving titles.
            fallbackLiveData?.observeForever(observer)
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistering here stops the LiveData from holding this view and updating it while it is
        // off screen.
        fallbackObserver?.let { fallbackLiveData?.removeObserver(it) }
        super.onDetachedFromWindow()
    }

    init {
        // One listener instance is shared by the container, the prompt, the button, the device
        // text and the view itself.
        val clickListener = StorageStats(this, 1)

        LayoutInflater.from(ctxt).inflate(R.layout.vdo_cast_connect_screen, this)
        // The !! calls throw if the inflated layout lacks any of these ids.
        containerAll = findViewById<LinearLayout>(R.id.container_all)!!
        containerAll.visibility = View.VISIBLE
        containerAll.setOnClickListener(clickListener)
        playOnCastView = findViewById<View>(R.id.playOnCast)!!
        playOnCastView.setOnClickListener(clickListener)
        disconnectButton = findViewById<Button>(R.id.btn_disconnect)!!
        // The label comes from LocalizedStrings' "DISCONNECT" string, with the bundled resource as the
        // default.
        disconnectButton.text = LocalizedStrings.getInstance(ctxt).getString(
                "DISCONNECT", ctxt.getString(R.string.cast_disconnect))
        disconnectButton.setOnClickListener(clickListener)
        titleView = findViewById<TextView>(R.id.tvTitle)!!
        titleView.visibility = View.VISIBLE
        deviceInfoView = findViewById<TextView>(R.id.deviceInfo)!!
        deviceInfoView.visibility = View.VISIBLE
        deviceInfoView.setOnClickListener(clickListener)
        setOnClickListener(clickListener)
        context = ctxt
    }

    /**
     * Does nothing when there is no session or device, so any earlier device text stays. Otherwise
     * the localized prefix is joined directly to the friendly name, e.g. prefix "Playing on " and
     * device "Den TV" give "Playing on Den TV".
     */
    private fun setDeviceInfo(castSession: CastSession?) {
        var device: CastDevice? = null
        if (castSession != null) {
            device = castSession.getCastDevice()
        }
        if (device != null) {
            val connectWithMsg = LocalizedStrings.getInstance(context).getString(
                    "CONNECT_WITH", context.getString(R.string.vdo_now_playing_on))
            deviceInfoView.text = "$connectWithMsg${device.friendlyName}"
        }
    }

    fun bindPlaybackInfo(
            isConnected: Boolean, localPlaybackInfo: String, callback: MutableLiveData<Any>?) {
        // Visibility is applied first, so it takes effect even when the rest of the bind fails.
        val containerVisibility = if (isConnected) View.VISIBLE else View.GONE
        containerAll.visibility = containerVisibility
        // This throws when called off the main thread, and that exception is caught by the try
        // block below.
        Preconditions.checkMainThread()
        val castSession: CastSession? = castContext.sessionManager.getCurrentCastSession()
        try {
            if (castSession != null) {
                Preconditions.checkMainThread()
                if (castSession.remoteMediaClient != null) {
                    Preconditions.checkMainThread()
                    if (castSession.remoteMediaClient!!.getMediaInfo() != null) {
                        Preconditions.checkMainThread()
                        val customData: JSONObject? = castSession.remoteMediaClient!!.getMediaInfo()!!.customData
                        // optString gives "" for a missing key. Only a null customData makes
                        // remotePlaybackInfo null and makes metaData throw, and that throw is
                        // caught and logged, so the fallback is skipped.
                        val remotePlaybackInfo: String? = customData?.optString("playbackInfo")
                        val metaData: String = customData?.optString("meta")
                            ?: throw JSONException("null not allowed")

                        // track item info
                        val trackItemJson = JSONObject(metaData)
                        titleView.text = trackItemJson.optString("title")
                        // playback info
                        val playerTypeSame = localPlaybackInfo == remotePlaybackInfo
                        titleView.visibility = if (playerTypeSame) View.VISIBLE else View.GONE
                        playOnCastView.visibility = if (playerTypeSame) View.GONE else View.VISIBLE
                        Preconditions.checkMainThread()
                        setDeviceInfo(castContext.sessionManager.getCurrentCastSession())
                        // Returning here keeps the LiveData fallback from also being registered.
                        return
                    }
                }
            }
            if (callback != null) {
                // The previous observer is removed first, so at most one fallback observer is
                // registered at a time.
                fallbackObserver?.let { fallbackLiveData?.removeObserver(it) }
                val observer = Observer<Any> { media ->
                    titleView.text = media as String
                    titleView.visibility = View.VISIBLE
                    playOnCastView.visibility = View.GONE
                    // Uses the session captured at bind time. When it is null, the device text is
                    // left unchanged.
                    setDeviceInfo(castSession)
                }
                fallbackLiveData = callback
                fallbackObserver = observer
                // observeForever delivers the LiveData's current value at once if it has one, so
                // the title can update during this call.
                callback.observeForever(observer)
            }
        } catch (e: Exception) {
            // Any failure leaves the view as far as it got and is only logged.
            Log.w("CastConnectView", "Could not bind cast playback info", e)
        }
    }
}
