package fr.taltanix.enligne.ui.views

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView whose text size shrinks, from the size set in the layout, until its text fits its width.
 */
class AutoResizeTextView : AppCompatTextView {

    /**
     * The layout's text size, in pixels: every adjustment starts again from it, so a shorter text
     * gets the full size back.
     */
    private val maxTextSize: Float

    constructor(context: Context) : super(context) {
        maxTextSize = textSize
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        maxTextSize = textSize
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        maxTextSize = textSize
    }

    /**
     * Sets the text, then adjusts the size once the view is laid out: posted, so a title set
     * before the first layout is measured against the real width.
     */
    fun setTextAndReAdjust(text: CharSequence?) {
        setText(text)
        post { reAdjust() }
    }

    /**
     * Steps down one pixel at a time from maxTextSize and stops at MIN_TEXT_SIZE_SP, so a text
     * that never fits ends at the minimum size (and is then cut by maxLines).
     */
    private fun reAdjust() {
        // Compound paddings include drawable space as well as padding. Before the first layout the
        // width is 0, so the size is left as it is.
        val availableWidth = width - compoundPaddingLeft - compoundPaddingRight
        if (availableWidth <= 0) return
        val minTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            MIN_TEXT_SIZE_SP,
            resources.displayMetrics
        )
        val measurePaint = TextPaint(paint)
        val content = text.toString()
        var size = maxTextSize
        measurePaint.textSize = size
        // Measures the text as one line. For example, a 48 px start and a 16 px minimum take at
        // most 32 steps.
        while (size > minTextSize && measurePaint.measureText(content) > availableWidth) {
            size -= 1f
            measurePaint.textSize = size
        }
        // The minimum can be fractional, so one step can go just below it: with a 10.5 px minimum,
        // 11 steps to 10 and is raised back to 10.5. A layout size below the minimum is also
        // raised to it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize))
    }

    companion object {
        private const val MIN_TEXT_SIZE_SP = 8f
    }
}
