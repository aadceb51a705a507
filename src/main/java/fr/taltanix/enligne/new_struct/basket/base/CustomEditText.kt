package fr.taltanix.enligne.new_struct.basket.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText : AppCompatEditText {

    var onEditingChangeListener: CustomKeyboard.OnEditingChangeListener? = null

    var prefUsed = false

    /**
     * This flag is used to check if the entry was done from the keyboard or from a change of value programmatically
     */
    private var toUpdate = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        // Selection and long-press are blocked so the system text menu cannot edit the content
        // behind the custom keyboard.
        setTextIsSelectable(false)
        isLongClickable = false
        toUpdate = true
    }

    /**
     * The flag is dropped around setText so listeners reading getOnTextChanged can ignore this
     * programmatic change.
     */
    fun updateText(text: String) {
        toUpdate = false
        this.setText(text)
        toUpdate = true
    }

    fun getOnTextChanged(): Boolean {
        return toUpdate
    }
}
