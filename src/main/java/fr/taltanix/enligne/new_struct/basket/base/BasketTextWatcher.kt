/*
 * Watches a stake field and reduces each edit to digits and at most one comma with two decimals.
 * It writes the cleaned text back and reports the value as a Double. Writing back fires the
 * watcher again, so a flag skips that echo.
 */
package fr.taltanix.enligne.new_struct.basket.base

import android.text.Editable
import android.text.TextWatcher

import org.apache.commons.lang3.StringUtils

class BasketTextWatcher(private val editText: CustomEditText,
                        val afterTextChanged: ((Double) -> Unit)) : TextWatcher {

    /**
     * Set before setText so that the nested afterTextChanged it triggers is ignored and clears the
     * flag.
     */
    private var ignoreIteration = false
    private var lastGoodInput = ""

    override fun afterTextChanged(editable: Editable) {
        if (!ignoreIteration) {
            ignoreIteration = true
            val input = editable.toString().replace(Regex("[^0-9,]"), "")
            if (input.isEmpty()) {
                // Reset input field and internal State if empty.
                lastGoodInput = ""
                editText.setText("")
                return
            }

            val text : String = try {
                formatText(input)
            } catch (e: IllegalArgumentException) {
                // If formatting throws IllegalArgumentException, the last accepted text is
                // restored.
                lastGoodInput
            }

            if(text.isNotEmpty()) {
                val output = text.replace(",", ".").let { if (input.endsWith(".")) "${it}0" else it }
                // The callback gets the dot form, so "12,5" reports 12.5. It is skipped when this
                // string equals lastGoodInput, as with "12" entered twice.
                if (lastGoodInput != output) {
                    afterTextChanged.invoke(output.toDouble())
                }
            }

            editText.setText(text)
            lastGoodInput = text

            // Place the cursor after the last digit or separator
            editText.text.toString().let {
                val selectionIndex =  indexOfLastDigit(it) + 1
                if (it.length >= selectionIndex) {
                    editText.setSelection(selectionIndex)
                }
            }
        } else {
            ignoreIteration = false
        }
    }

    /**
     * Returns the index of the last digit, dot or comma, or 0 if there is none, so "1,5" gives 2
     * and the cursor lands at 3.
     */
    private fun indexOfLastDigit(str: String) = str.foldIndexed(0) { index, acc, c ->
        if (c.isDigit() || c == '.' || c == ',') {
            index
        } else {
            acc
        }
    }

    private fun formatText(string: String) : String {
        if (string.isEmpty()) return ""

        // Prepend "0" to input if it starts with a comma
        val concat =  if (string.startsWith(",")) "0$string" else string

        // Keep only digits and commas
        var idk = concat.replace(Regex("[^\\d,]"), "")

        // Remove the last comma while there is more than one
        while (StringUtils.countMatches(idk, ",") > 1) {
            // Drops the rightmost comma on each pass, so "1,2,3" becomes "1,23".
            idk = idk.reversed().replaceFirst(",", "").reversed()
        }

        // Check numbers of digits after comma
        if (idk.isNotEmpty()) {
            // Trailing empty pieces are dropped, so "12," splits to ["12"] and keeps its comma,
            // while "12,345" becomes "12,34".
            val arrayElement = idk.split(",".toRegex())
                    .let { list -> list.indexOfLast { it.isNotEmpty() }.let { index -> if (index >= 0) list.take(index + 1) else emptyList() } }

            if (arrayElement.size > 1) {
                if (arrayElement[1].length > 2) {
                    // Keep only two digits after the comma
                    idk = arrayElement[0] + "," + arrayElement[1].substring(0, 2)
                }
            }
        }

        return idk
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
