/*
 * Shows a static cash-out help screen whose toolbar offers only a close button, and whose header,
 * three steps and bottom subtitle each mix plain text with one run in a custom font. onCreate sets
 * the layout and configures the toolbar. For each text view it then reads string resources and
 * passes them, with a loaded font, to createStringWithCustomFontPart. That method joins up to
 * three parts and applies a typeface span to the middle one. The spannable results are set with
 * BufferType.SPANNABLE.
 */
package fr.taltanix.enligne.new_struct.historic.cashout

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.CustomTypefaceSpan
import fr.taltanix.enligne.ui.views.AutoResizeTextView

class CashOutHelpActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds an explicit intent with no extras, since the screen reads no input.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, CashOutHelpActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setContentView must run before setupToolbar and every findViewById below; without it
        // those lookups find no views and the calls on them fail.
        setContentView(R.layout.activity_cash_out_help)

        setupToolbar()

        val helpCashOutHeaderTextView = findViewById<TextView>(R.id.helpCashOutHeaderText)
        val argHeaderTextPart1 = getString(R.string.help_cash_out_header_text_part_1)
        val argHeaderTextPart2 = getString(R.string.help_cash_out_header_text_part_2)
        val argHeaderTextPart3 = getString(R.string.help_cash_out_header_text_part_3)
        // A missing font makes getFont return null, which is turned into a
        // Resources.NotFoundException so the screen fails instead of rendering without the
        // styling.
        val regularFont = ResourcesCompat.getFont(this, R.font.montserrat_semi_bold) ?: throw Resources.NotFoundException()
        helpCashOutHeaderTextView.setText(createStringWithCustomFontPart(argHeaderTextPart1, argHeaderTextPart2, argHeaderTextPart3, regularFont), TextView.BufferType.SPANNABLE)

        val helpCashOutFirstStepTextView = findViewById<TextView>(R.id.helpCashOutFirstStep)
        val argFirstStepPart1 = getString(R.string.help_cash_out_text_1_part_1)
        val argFirstStepPart2 = getString(R.string.help_cash_out_text_1_part_2)
        val secondRegularFont = ResourcesCompat.getFont(this, R.font.montserrat_semi_bold) ?: throw Resources.NotFoundException()
        // No third part is passed, so the semi-bold span covers the tail of the text after part 1.
        helpCashOutFirstStepTextView.setText(createStringWithCustomFontPart(argFirstStepPart1, argFontPart = argFirstStepPart2, font = secondRegularFont), TextView.BufferType.SPANNABLE)

        val helpCashOutSecondStepTextView = findViewById<TextView>(R.id.helpCashOutSecondStep)
        val argSecondStepPart1 = getString(R.string.help_cash_out_text_2_part_1)
        val argSecondStepPart2 = getString(R.string.help_cash_out_text_2_part_2)
        val thirdRegularFont = ResourcesCompat.getFont(this, R.font.montserrat_semi_bold) ?: throw Resources.NotFoundException()
        helpCashOutSecondStepTextView.setText(createStringWithCustomFontPart(argSecondStepPart1, argFontPart = argSecondStepPart2, font = thirdRegularFont), TextView.BufferType.SPANNABLE)

        val helpCashOutThirdStepTextView = findViewById<TextView>(R.id.helpCashOutThirdStep)
        val argThirdStepPart1 = getString(R.string.help_cash_out_text_3_part_1)
        val argThirdStepPart2 = getString(R.string.help_cash_out_text_3_part_2)
        val fourthRegularFont = ResourcesCompat.getFont(this, R.font.montserrat_semi_bold) ?: throw Resources.NotFoundException()
        // Part 1 is omitted here, so the styled part comes first and the span starts at offset 0.
        helpCashOutThirdStepTextView.setText(createStringWithCustomFontPart(argFontPart = argThirdStepPart1, argPart3 = argThirdStepPart2, font = fourthRegularFont), TextView.BufferType.SPANNABLE)

        val helpCashOutBottomSubtitleTextView = findViewById<TextView>(R.id.helpCashOutBottomSubtitle)
        val argBottomSubtitlePart1 = getString(R.string.help_cash_out_bottom_subtitle_part_1)
        val argBottomSubtitlePart2 = getString(R.string.help_cash_out_bottom_subtitle_part_2)
        val argBottomSubtitlePart3 = getString(R.string.help_cash_out_bottom_subtitle_part_3)
        // The bottom subtitle uses the black italic font for its middle part instead of semi-bold.
        val exoRegularItalicFont = ResourcesCompat.getFont(this, R.font.ferveur_black_italic) ?: throw Resources.NotFoundException()
        helpCashOutBottomSubtitleTextView.setText(createStringWithCustomFontPart(argBottomSubtitlePart1, argBottomSubtitlePart2, argBottomSubtitlePart3, exoRegularItalicFont), TextView.BufferType.SPANNABLE)
    }

    /**
     * Hides the login image and purse text of the shared toolbar layout, sets the title, and makes
     * the close button finish the activity.
     */
    private fun setupToolbar() {
        val loginImage = findViewById<ImageView>(R.id.login)
        loginImage.visibility = View.GONE
        val purseText = findViewById<AutoResizeTextView>(R.id.purse)
        purseText.visibility = View.GONE
        val titleText = findViewById<AutoResizeTextView>(R.id.menu_title)
        titleText.text = getString(R.string.help_cash_out_title)
        val closeButton = findViewById<ImageView>(R.id.menu_close)
        closeButton.setOnClickListener { finish() }
    }

    /**
     * Appends the optional first part, the styled part and the optional third part in that order,
     * then spans only the styled part. The offsets come from argPart1's length. With "Go to " (6
     * chars) and "Cash out" (8 chars), the span covers 6 to 14. With no argPart1 it covers 0 to 8.
     * EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge unstyled.
     */
    private fun createStringWithCustomFontPart(argPart1: String? = null,
                                       argFontPart: String,
                                       argPart3: String? = null,
                                       font: Typeface): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        argPart1?.let {ssb.append(it) }
        ssb.append(argFontPart)
        argPart3?.let {ssb.append(it) }
        // Set one custom font part text
        argPart1?.let {ssb.setSpan(CustomTypefaceSpan("", font), it.length, it.length + argFontPart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)}?:
        ssb.setSpan(CustomTypefaceSpan("", font), 0, argFontPart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }
}
