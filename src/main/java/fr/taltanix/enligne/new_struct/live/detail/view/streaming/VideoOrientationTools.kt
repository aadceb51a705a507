/*
 * Stateless helpers on a companion object for full-screen video: they set system bar flags on a
 * window, show or hide the action bar, read the auto-rotate setting and sort sensor angles into
 * bands. The angle checks take degrees as delivered by an OrientationEventListener.
 * shouldChangeOrientation filters jitter against a previous angle that the caller keeps. The
 * landscape and portrait checks then test whether the angle lies within 10 degrees of 90, 270 or
 * 0.
 */
package fr.taltanix.enligne.new_struct.live.detail.view.streaming

import android.app.Activity
import android.content.ContentResolver
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity

class VideoOrientationTools {

    companion object {

        /**
         * Leaving full screen keeps the layout flags, so content stays laid out under the bars and
         * does not jump when they return.
         */
        fun toggleSystemUiVisibility(activityWindow: Window, isFull: Boolean) {
            if (isFull)
                hideSystemUI(activityWindow)
            else
                showSystemUI(activityWindow)
        }

        private fun hideSystemUI(activityWindow: Window) {
            val decorView = activityWindow.decorView
            decorView.systemUiVisibility =
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN +
                    // Hide the nav bar and status bar
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_FULLSCREEN +
                    // Keep the bars hidden while the user interacts with the content
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }

        /**
         * Overwriting the whole value drops the hide and immersive flags while keeping the layout
         * flags that hideSystemUI sets.
         */
        fun showSystemUI(activityWindow: Window) {
            val decorView = activityWindow.decorView
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }



        /**
         * A missing setting defaults to 0, so it counts as rotation locked.
         */
        fun isRotationEnabled(contentResolver: ContentResolver): Boolean {
            return Settings.System.getInt(
                contentResolver,
                Settings.System.ACCELEROMETER_ROTATION, 0
            ) == 1
        }


        /**
         * AppCompat activities keep their bar in supportActionBar, so the platform actionBar is
         * read only for other activities, and a null bar is skipped.
         */
        fun showActionBar(activity: Activity) {

            if (activity is AppCompatActivity) {
                activity.supportActionBar?.show()
            } else {
                activity.actionBar?.show()
            }
        }

        /**
         * Same dispatch as showActionBar; nothing happens when there is no bar.
         */
        fun hideActionBar(activity: Activity) {

            if (activity is AppCompatActivity) {
                activity.supportActionBar?.hide()
            } else {
                activity.actionBar?.hide()
            }
        }

        private const val LEFT_LANDSCAPE = 90
        private const val RIGHT_LANDSCAPE = 270
        private const val PORTRAIT = 0
        /**
         * Half-width in degrees of each band, inclusive at both ends.
         */
        private const val ROTATE_THRESHOLD = 10

        /**
         * How far the angle must move from the previous one before it counts as a change.
         */
        private const val MIN_ORIENTATION_DIFF = 2

        /**
         * ORIENTATION_UNKNOWN, sent when the angle cannot be determined, never counts. With an old
         * angle of 90, readings from 88 to 92 are ignored and 87 or 93 count. There is no
         * wrap-around, so 359 against 1 counts as a change.
         */
        fun shouldChangeOrientation(orientation: Int, oldOrientation: Int): Boolean {
            return orientation != OrientationEventListener.ORIENTATION_UNKNOWN
                    && (orientation < oldOrientation - MIN_ORIENTATION_DIFF
                    || orientation > oldOrientation + MIN_ORIENTATION_DIFF)
        }

        /**
         * True for 80 to 100 or 260 to 280, e.g. 85 and 275 pass, 79 and 281 fail.
         */
        fun shouldChangeOrientationLandscape(orientation: Int): Boolean {
            return LEFT_LANDSCAPE - ROTATE_THRESHOLD <= orientation
                    && LEFT_LANDSCAPE + ROTATE_THRESHOLD >= orientation
                    || RIGHT_LANDSCAPE - ROTATE_THRESHOLD <= orientation
                    && RIGHT_LANDSCAPE + ROTATE_THRESHOLD >= orientation
        }

        /**
         * Inclusive band of -10 to 10 degrees around PORTRAIT, with -10 to 0 also read as 350 to 360.
         */
        fun shouldChangeOrientationPortrait(orientation: Int): Boolean {
            // Sensor angles run from 0 to 359, so readings just left of upright arrive as 350 to
            // 359 and match the second band, e.g. 5 and 355 pass, 11 and 349 fail.
            return PORTRAIT - ROTATE_THRESHOLD <= orientation
                    && PORTRAIT + ROTATE_THRESHOLD >= orientation
                    || PORTRAIT + 360 - ROTATE_THRESHOLD <= orientation
                    && PORTRAIT + 360 >= orientation
        }

    }
}
