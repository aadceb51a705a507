/*
 * A swipe-to-refresh container that gives up a gesture once the finger drifts sideways past the
 * system touch slop, so horizontally scrolling children keep the touch. A down event records the
 * start x and clears the declined flag. Each move is then measured against that start, and once
 * declined the gesture stays declined until the next down.
 */
package fr.taltanix.enligne.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomSwipeRefreshLayout(context: Context, attrs: AttributeSet) :
    SwipeRefreshLayout(context, attrs) {

    /**
     * The distance in pixels, scaled for this display, that a finger may move before it counts as
     * a drag.
     */
    private val mTouchSlop: Int
    private var mPrevX = 0f
    private var mDeclined = false

    init {
        val configuration: ViewConfiguration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val eventCopy = MotionEvent.obtain(event)
                mPrevX = eventCopy.x
                mDeclined = false
            }
            MotionEvent.ACTION_MOVE -> {
                val eventX = event.x
                val xDiff = kotlin.math.abs(eventX - mPrevX)
                // Horizontal drags are left to the children
                if (mDeclined || xDiff > mTouchSlop) {
                    mDeclined = true
                    return false
                }
            }
        }
        // Vertical pulls within the slop, and all other actions, keep the normal refresh
        // behaviour.
        return super.onInterceptTouchEvent(event)
    }
}
