/*
 * Kotlin extensions that set or test a View's visibility, and one that passes an EditText's text
 * to a callback after each edit.
 */
package fr.taltanix.enligne.common.extentions

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isGone(): Boolean = visibility == View.GONE

/**
 * INVISIBLE views give false both here and in isGone.
 */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Calls the block with the new text after each change.
 */
fun EditText.afterTextChanged(block: (String) -> Unit) {
    // Each call adds another watcher; earlier ones stay attached.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            block(s.toString())
        }
    })
}
