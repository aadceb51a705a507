package fr.taltanix.enligne.listeners

import android.util.TypedValue
import android.view.ViewGroup

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

/**
 * Maps AppBarLayout vertical offsets to a five-state model and reports each change once;
 * subclasses react in onStateChanged.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    // Last state notified through onStateChanged
    private var mCurrentState = State.IDLE

    // Scroll threshold, in pixels, at which the state switches to collapsing or expanding
    private var mOffset = 0

    private var mStickyHeader: ViewGroup? = null

    /**
     * Set the sticky header element associated with the nested scroll.
     * The collapsing/expanding threshold is the given offset converted from dp to pixels.
     *
     * @param stickyHeader the sticky header of the nested scroll
     * @param offset       the offset, in dp, at which the state should switch
     */
    fun setStickyHeader(stickyHeader: ViewGroup, offset: Int) {
        mStickyHeader = stickyHeader
        val resources = stickyHeader.context.resources
        mOffset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            offset.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    /**
     * With a zero threshold, any partial offset away from fully expanded reports COLLAPSING, and
     * expanding is only reported back at offset zero.
     */
    fun setStickyHeader(stickyHeader: ViewGroup) {
        mStickyHeader = stickyHeader
        mOffset = 0
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {

        // The offset is zero when fully expanded and grows negative while collapsing, so abs(i) is
        // the collapsed distance.
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED)
            }
            mCurrentState = State.EXPANDED
        } else if (abs(i) >= appBarLayout.totalScrollRange) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED)
            }
            mCurrentState = State.COLLAPSED
        } else {
            // Switching only from the opposite direction's states keeps COLLAPSING or EXPANDING
            // from being re-notified on every intermediate offset; with mOffset 48px, expanded to
            // -60 reports COLLAPSING once.
            if ((mCurrentState == State.EXPANDED || mCurrentState == State.EXPANDING) && abs(i) >= mOffset) {
                onStateChanged(appBarLayout, State.COLLAPSING)
                mCurrentState = State.COLLAPSING
            } else if ((mCurrentState == State.COLLAPSED || mCurrentState == State.COLLAPSING) && abs(
                    i
                ) <= mOffset
            ) {
                onStateChanged(appBarLayout, State.EXPANDING)
                mCurrentState = State.EXPANDING
            }
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

    /**
     * IDLE is only the starting value; the first offset callback always replaces it.
     */
    enum class State {
        EXPANDED,
        EXPANDING,
        COLLAPSED,
        COLLAPSING,
        IDLE
    }
}
