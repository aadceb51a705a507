package fr.taltanix.enligne.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText for an amount in euros, with the formatter that cleans up what the user types.
 */
class CurrencyEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    object CurrencyTextFormatter {

        private const val CURRENCY_SYMBOL = "€"

        /**
         * Turns typed text into an amount with a dot as decimal separator; a comma is accepted as
         * separator too and any other character is dropped. At most decimalDigits decimals are
         * kept (extra ones are cut, not rounded). While typing (completeDecimals false) a trailing
         * separator is kept so the user can go on typing the decimals, e.g. "12," gives "12." and
         * "12,555" gives "12.55"; with completeDecimals the decimals are padded with zeros, e.g.
         * "12,5" gives "12.50" and "12" gives "12.00". withSymbol appends " €". Text without any
         * digit gives "".
         */
        @JvmStatic
        fun formatText(text: String, decimalDigits: Int, withSymbol: Boolean, completeDecimals: Boolean): String {
            // The comma becomes a dot before the filter so it survives as a separator. For
            // example, "1.234,56" becomes "1.234.56", whose first dot is the separator, giving
            // "1.23" with 2 decimals.
            val normalized = text.replace(",", ".").replace(Regex("[^0-9.]"), "")
            // Text such as "", "." or "abc" ends here.
            if (normalized.none { it.isDigit() }) return ""

            val separatorIndex = normalized.indexOf('.')
            // Leading zeros go and an empty integer part becomes "0": ".5" gives "0.5" and "007"
            // gives "7".
            val integerPart = (if (separatorIndex < 0) normalized else normalized.substring(0, separatorIndex))
                .trimStart('0')
                .ifEmpty { "0" }
            val decimalPart = if (separatorIndex < 0) ""
            else normalized.substring(separatorIndex + 1).replace(".", "").take(decimalDigits)

            val formatted = when {
                // With no decimals allowed, the separator and everything after it are dropped.
                decimalDigits <= 0 -> integerPart
                completeDecimals -> integerPart + "." + decimalPart.padEnd(decimalDigits, '0')
                separatorIndex < 0 -> integerPart
                else -> "$integerPart.$decimalPart"
            }
            return if (withSymbol) "$formatted $CURRENCY_SYMBOL" else formatted
        }
    }
}
