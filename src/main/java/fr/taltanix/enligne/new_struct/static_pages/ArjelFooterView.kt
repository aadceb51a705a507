/*
 * Custom footer that inflates footer_arjel_view into itself and, on Android 8.0 and later,
 * justifies the arjelText paragraph word by word.
 */
package fr.taltanix.enligne.new_struct.static_pages

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import fr.taltanix.enligne.R

class ArjelFooterView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * All three constructors funnel here, so inflation happens exactly once whichever constructor
     * the layout inflater or code uses.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.footer_arjel_view, this)

        // justificationMode exists only from API 26, so older devices keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val tv: TextView = findViewById(R.id.arjelText)
            tv.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }
}
