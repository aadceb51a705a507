/*
 * Styles the Combiboost help texts after the base class has loaded. Some paragraphs get a larger
 * first character, and others get a different font over a fixed character range. Each helper reads
 * its string resource fresh, adds one span and replaces the TextView's text, so only the last
 * helper call on a view has any effect.
 */
package fr.taltanix.enligne.ui.activities

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppConfiguration
import fr.taltanix.enligne.common.CustomTypefaceSpan
import fr.taltanix.modules.core.common.Configuration

import timber.log.Timber

class CombiboostHelpActivity : AbstractHeaderActivity() {

    override fun load() {
        super.load()
        val size22 = resources.getDimensionPixelSize(R.dimen.size_px_22)
        setSizeFirstCharacter(R.id.help_combiboost_text2, R.string.help_combiboost_text2, size22)
        setSizeFirstCharacter(R.id.help_combiboost_text3, R.string.help_combiboost_text3, size22)
        val string = getString(R.string.help_combiboost_text4)
        // The semi-bold span covers the last 34 characters. For a 100-character string that is 66
        // to 100, so the string must have at least 34 characters or the start goes negative.
        setFont(R.id.help_combiboost_text4, R.string.help_combiboost_text4, R.font.montserrat_semi_bold, string.length - 34, string.length)
        // This spans characters 25 up to 37 (end exclusive), twelve characters, so the text needs
        // at least 37 characters.
        setFont(R.id.help_combiboost_text7, R.string.help_combiboost_text7, R.font.ferveur_black_italic, 25, 25+12)
        setSizeFirstCharacter(R.id.help_combiboost_text11, R.string.help_combiboost_text11, size22)
    }

    override fun getLayoutId() = R.layout.activity_help_combiboost

    override fun getConfiguration(): Configuration = AppConfiguration(this)

    override fun getTitlePage() = getString(R.string.help_combiboost_title).toUpperCase()

    /**
     * The start and end arguments are character offsets into the string resource, with the end
     * exclusive.
     */
    private fun setFont(textViewId: Int, textId: Int, fontId: Int, start: Int, end: Int) {
        val textView = findViewById<TextView>(textViewId)
        val ssb = SpannableStringBuilder(getString(textId))

        val typeFace = ResourcesCompat.getFont(this, fontId)
        // If the font cannot be loaded, the error is logged and the text is still set, only
        // without the span.
        if (typeFace != null) {
            ssb.setSpan(CustomTypefaceSpan("", typeFace), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            Timber.e("font not available")
        }
        textView.text = ssb
    }

    private fun setSizeFirstCharacter(textViewId: Int, textId: Int, size: Int) {
        val textView = findViewById<TextView>(textViewId)
        val ssb = SpannableStringBuilder(getString(textId))
        // Only the first character is resized, so the string must not be empty.
        ssb.setSpan(AbsoluteSizeSpan(size), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = ssb
    }
}
