/*
 * A text view that applies optional styled attributes when it is built: a font file loaded from
 * the app's assets, a background resource, and compound drawables on its sides. All three
 * constructors pass into one setup routine, which reads the attributes once and then applies each
 * group in turn. The background step and the drawable step each have their own try block, so a
 * failure in either is only logged at debug level and the view is still built.
 */
package fr.taltanix.enligne.ui.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import fr.taltanix.enligne.R

import timber.log.Timber

open class BaseTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inititialize(context,attrs,defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        inititialize(context,attrs,0)
    }

    constructor(context: Context)
            : super(context) {
        inititialize(context,null,0)
    }

    /**
     * Passing defStyle lets theme style defaults fill any attribute that the XML leaves out. The
     * constructor with only a context has no attribute set, so it relies on those defaults alone.
     */
    private fun inititialize(context: Context, attrs: AttributeSet?,defStyle:Int) {
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BaseTextView,
            defStyle,
            0
        )
        // The font value is a path inside the assets folder. A missing or empty value keeps the
        // inherited typeface.
        if (!attributes.getString(R.styleable.BaseTextView_font).isNullOrEmpty()) {
            typeface = Typeface.createFromAsset(context.assets, attributes.getString(R.styleable.BaseTextView_font))
        }
        try{
            val background  = attributes.getResourceId(R.styleable.BaseTextView_background,0)
            // getResourceId returns 0 when the attribute is unset, so only a real id changes the
            // background.
            if(background > 0) setBackgroundResource(background)
        }catch (e:Exception){
            Timber.d(e.message)
        }

        try {
            var leftDrawableId = attributes.getResourceId(R.styleable.BaseTextView_drawableLeft, 0)
            val topDrawableId = attributes.getResourceId(R.styleable.BaseTextView_drawableTop, 0)
            val bottomDrawableId = attributes.getResourceId(R.styleable.BaseTextView_drawableBottom, 0)
            var rightDrawableId = attributes.getResourceId(R.styleable.BaseTextView_drawableRight, 0)
            // An explicit left or right drawable wins. Start and end are read only when that side
            // is unset, and they are then placed on the fixed left and right sides.
            if (leftDrawableId == 0)
                leftDrawableId = attributes.getResourceId(R.styleable.BaseTextView_drawableStart, 0)
            if (rightDrawableId == 0)
                rightDrawableId = attributes.getResourceId(R.styleable.BaseTextView_drawableEnd, 0)
            // Unset ids are 0, so a nonzero sum means at least one side is set. With none set, any
            // existing compound drawables are left as they are.
            val sum = leftDrawableId + bottomDrawableId + topDrawableId + rightDrawableId
            if(sum != 0){
                setCompoundDrawablesWithIntrinsicBounds(
                    leftDrawableId,
                    topDrawableId,rightDrawableId,bottomDrawableId
                )
            }
        }catch (e:Exception){ Timber.d(e.message) }
    }
}
