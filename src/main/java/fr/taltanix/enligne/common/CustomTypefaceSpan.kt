package fr.taltanix.enligne.common

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Style TypefaceSpan for text
 */
class CustomTypefaceSpan(
        family: String, // New typeface
        private val newType: Typeface) : TypefaceSpan(family) {

    /**
     * Method for apply font to text via paint variable
     * @param paint
     * @param tf
     */
    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val old = paint.typeface
        val oldStyle = if (old == null) 0 else old.style
        // These are the style bits the old typeface had but tf lacks. For example, an old
        // BOLD_ITALIC (3) with tf BOLD (1) gives 2, so italic is faked.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }

    /**
     * Method for update drawing state
     * @param ds
     */
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    /**
     * Method for update measure text paint
     * @param paint
     */
    override fun updateMeasureState(paint: TextPaint) {
        // Measuring and drawing must apply the same typeface so that widths match the rendered
        // text.
        applyCustomTypeFace(paint, newType)
    }
}
