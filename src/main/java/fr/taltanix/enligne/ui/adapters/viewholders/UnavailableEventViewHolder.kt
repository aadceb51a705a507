/*
 * Holds a row that shows an unavailable-event message. At construction it restyles the message
 * text from the layout, and setHeight resizes the container around that text.
 */
package fr.taltanix.enligne.ui.adapters.viewholders

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.CustomTypefaceSpan

class UnavailableEventViewHolder(view: View): RecyclerView.ViewHolder(view) {
    private val contentTextView: TextView = itemView.findViewById(R.id.message_text_view)

    init {
        // The text must not be empty: with length 0 the span would start at -1, and setSpan
        // throws.
        val message = contentTextView.text
        val spannable = SpannableStringBuilder(message)

        val fontDefault = ResourcesCompat.getFont(itemView.context, R.font.montserrat_semi_bold)

        // The last character of the message is shown in red with the semi-bold font
        val red_color = ResourcesCompat.getColor(itemView.context.resources, R.color.red_error_message, null)
        val foregroundColorSpan = ForegroundColorSpan(red_color)
        spannable.setSpan(foregroundColorSpan, contentTextView.text.length - 1, contentTextView.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // If the font resource can't be loaded, only the red color is applied.
        if(fontDefault!= null) {
            val customTypefaceSpan = CustomTypefaceSpan("", fontDefault)
            spannable.setSpan(customTypefaceSpan, contentTextView.text.length - 1, contentTextView.text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // The builder is a copy, so it must be set back on the view for the spans to show.
        contentTextView.text = spannable

    }

    fun setHeight(height: Int) {
        val contentContainer = contentTextView.parent as ViewGroup
        contentContainer.also {
            // The height is in pixels and applies to the parent of the text view, and
            // requestLayout makes the new size take effect.
            it.layoutParams.height = height
        }
        contentContainer.requestLayout()
    }
}
