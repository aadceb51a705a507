/*
 * A loading view that inflates its own layout and, from one attribute, sets only the background of
 * its container. That background is a half-opacity black overlay by default, or fully transparent
 * when the attribute is false. All three constructors pass into one setup routine.
 */
package fr.taltanix.enligne.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import fr.taltanix.enligne.R

class LoaderWithOverlayView :ConstraintLayout {

    constructor(context: Context) : super(context){
        init(null, 0)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.LoaderWithOverlayView, defStyle, 0
        )
        inflate(context, R.layout.sample_loader_with_overlay_view, this)
        //if overlay
        if(attributes.getBoolean(R.styleable.LoaderWithOverlayView_addOverlay,true)){
            // addOverlay defaults to true, so a view declared without it still shows the dim
            // overlay.
            findViewById<ConstraintLayout>(R.id.loaderContainer).setBackgroundColor(
                ContextCompat.getColor(context,R.color.black_opacity_50))
        }else{
            // The colour value 0 has zero alpha, so the container becomes fully transparent.
            findViewById<ConstraintLayout>(R.id.loaderContainer).setBackgroundColor(
                0)
        }
        // Recycling follows the only attribute read, so the typed array is not used afterwards.
        attributes.recycle()
    }
}
