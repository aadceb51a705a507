package fr.taltanix.enligne.new_struct.live.detail.view.streaming

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView

import fr.taltanix.enligne.R

/**
 * VideoView-based stream player with a close button; while it plays, turning the device to
 * landscape shows it fullscreen and turning it back to portrait restores the screen.
 */
class FullscreenVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * True from the switch to landscape until the switch back to portrait (or stop).
     */
    var isFullscreen = false
        private set

    private var orientationChangedListener: VideoOnrientationChanged? = null
    /**
     * This starts unknown, so the first reading is compared against ORIENTATION_UNKNOWN.
     */
    private var lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN
    /**
     * The height is saved on entering fullscreen and restored on leaving; it is 0 until then.
     */
    private var portraitHeight = 0

    /**
     * Enabled only while a stream is started. Nothing happens when auto-rotate is off, or for
     * readings within a few degrees of the last one.
     */
    private val orientationEventListener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            if (!VideoOrientationTools.isRotationEnabled(context.contentResolver)
                || !VideoOrientationTools.shouldChangeOrientation(orientation, lastOrientation)) return
            // Updated only for readings that pass the check, so later readings are compared with
            // the last accepted one, not the last one received.
            lastOrientation = orientation
            if (!isFullscreen && VideoOrientationTools.shouldChangeOrientationLandscape(orientation)) enterFullscreen()
            else if (isFullscreen && VideoOrientationTools.shouldChangeOrientationPortrait(orientation)) exitFullscreen()
        }
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.fullscreen_video_view, this, true)
    }

    fun setOnClickCloseListener(listener: (View) -> Unit) {
        findViewById<AppCompatImageView>(R.id.closeButton)?.setOnClickListener(listener)
    }

    /**
     * Told when the video goes fullscreen (onLandscape) and when it leaves it (onPortrait).
     */
    fun setOrientationChangedListener(listener: VideoOnrientationChanged) {
        orientationChangedListener = listener
    }

    /**
     * Starts playing the stream as soon as it is prepared. onError runs when the player fails, or
     * right away, before start returns, when there is no url.
     */
    fun start(url: String?, onError: () -> Unit) {
        if (url.isNullOrEmpty()) {
            onError()
            return
        }
        // Without the videoView nothing plays and no error is reported, yet the orientation
        // listener is still enabled.
        findViewById<VideoView>(R.id.videoView)?.apply {
            // Returning true keeps the platform's own error dialog from showing.
            setOnErrorListener { _, _, _ ->
                onError()
                true
            }
            setVideoURI(Uri.parse(url))
            start()
        }
        orientationEventListener.enable()
    }

    /**
     * Stops the stream and, if it was fullscreen, gives the screen back its portrait state.
     */
    fun stop() {
        findViewById<VideoView>(R.id.videoView)?.stopPlayback()
        // Rotation is ignored from here until the next start.
        orientationEventListener.disable()
        // Only when fullscreen, so stopping in portrait leaves the activity's orientation and bars
        // untouched.
        if (isFullscreen) exitFullscreen()
    }

    /**
     * The activity is turned to landscape (following the sensor), its bars are hidden and the view
     * fills its parent; the listener hides the rest of the screen.
     */
    private fun enterFullscreen() {
        // The view must be inflated with an Activity context; any other context fails this cast.
        val activity = context as Activity
        isFullscreen = true
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        VideoOrientationTools.hideActionBar(activity)
        VideoOrientationTools.toggleSystemUiVisibility(activity.window, true)
        // Saved before the height becomes MATCH_PARENT. Swapping these two lines would restore
        // MATCH_PARENT on exit.
        portraitHeight = layoutParams.height
        // Reassigning layoutParams, rather than only editing them, makes the view lay itself out
        // again.
        layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        orientationChangedListener?.onLandscape()
    }

    /**
     * Back to portrait with the bars and the height the view had before enterFullscreen.
     */
    private fun exitFullscreen() {
        val activity = context as Activity
        isFullscreen = false
        // After leaving fullscreen the activity stays locked to portrait, whatever its orientation
        // was before.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        VideoOrientationTools.showActionBar(activity)
        VideoOrientationTools.toggleSystemUiVisibility(activity.window, false)
        layoutParams = layoutParams.apply { height = portraitHeight }
        orientationChangedListener?.onPortrait()
    }
}
