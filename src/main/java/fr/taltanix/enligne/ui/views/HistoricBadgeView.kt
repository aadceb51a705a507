/*
 * A badge view that inflates its own layout, holding an icon, a coloured container and two cap
 * images at its sides, and sets them up from XML attributes. Construction reads the icon, whether
 * the right cap is shown, and one background colour. That colour paints the container and tints
 * both caps, so the caps blend into the badge. The public setters later change the icon, its size
 * and that shared colour. They look the children up by id on every call, so they depend on the
 * layout having been inflated during construction.
 */
package fr.taltanix.enligne.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import fr.taltanix.enligne.R

class HistoricBadgeView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.HistoricBadgeView, defStyle, 0
        )
        // The layout must be inflated before any findViewById call, because it supplies every
        // child looked up below. Inflating with this view as the root adds the layout's views as
        // its children.
        inflate(context, R.layout.sample_historic_badge_view, this)
        //set icon
        val icon = findViewById<AppCompatImageView>(R.id.historic_icon)
        // An unset icon attribute leaves the icon empty; it can be set later with setIcon.
        val iconRes = attributes.getResourceId(R.styleable.HistoricBadgeView_icon, 0)
        icon.setImageDrawable(
            if (iconRes != 0) ContextCompat.getDrawable(context, iconRes) else null
        )
        //Crop right
        val crop = attributes.getBoolean(R.styleable.HistoricBadgeView_cropR, false)
        val cropRight = findViewById<AppCompatImageView>(R.id.cropRight)
        // GONE removes the right cap from the layout, so the badge takes up less width. The left
        // cap keeps whatever visibility the layout gives it.
        cropRight.visibility = if (crop) View.VISIBLE else View.GONE

        //background
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        // The same colour lookup is repeated for the container and both caps so they always match.
        // Without the attribute they all use outcome_green.
        constraintLayout.setBackgroundColor(
            attributes.getColor(
                R.styleable.HistoricBadgeView_iconBackground,
                ContextCompat.getColor(context, R.color.outcome_green)
            )
        )
        //cropLeft
        ImageViewCompat.setImageTintList(
            findViewById(R.id.cropLeft),
            ColorStateList.valueOf(
                attributes.getColor(
                    R.styleable.HistoricBadgeView_iconBackground,
                    ContextCompat.getColor(context, R.color.outcome_green)
                )
            )
        )
        //cropRight
        ImageViewCompat.setImageTintList(
            findViewById(R.id.cropRight),
            ColorStateList.valueOf(
                attributes.getColor(
                    R.styleable.HistoricBadgeView_iconBackground,
                    ContextCompat.getColor(context, R.color.outcome_green)
                )
            )
        )

        // Recycling comes after the last attribute read, because the typed array must not be used
        // once it is returned.
        attributes.recycle()
    }

    /**
     * Passing null clears the icon.
     */
    fun setIcon(icon: Drawable?) {
        findViewById<AppCompatImageView>(R.id.historic_icon).setImageDrawable(icon)
    }

    /**
     * When big, the icon takes its drawable's own size. Otherwise it is fixed at 13 dp square,
     * converted with the screen density: at density 2.0 that is 26 px.
     */
    fun setBigIcon(isBig: Boolean) {
        val size =
            if (isBig) LinearLayout.LayoutParams.WRAP_CONTENT
            else TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                13f,
                context.resources.displayMetrics
            ).toInt()
        // The existing layout params are changed in place. These edits take effect only after the
        // layout request below.
        findViewById<AppCompatImageView>(R.id.historic_icon).layoutParams.width =
            size
        findViewById<AppCompatImageView>(R.id.historic_icon).layoutParams.height =
            size
        // No layout is requested while a layout pass is already running.
        if (!isInLayout)
            findViewById<AppCompatImageView>(R.id.historic_icon).requestLayout()
    }

    /**
     * Keeps the container and both caps in the same colour, as the construction step does.
     */
    fun setIconBackgroundColor(@ColorInt color: Int) {
        findViewById<ConstraintLayout>(R.id.constraintLayout)
            .setBackgroundColor(color)
        ImageViewCompat.setImageTintList(
            findViewById(R.id.cropLeft),
            ColorStateList.valueOf(color)
        )
        ImageViewCompat.setImageTintList(
            findViewById(R.id.cropRight),
            ColorStateList.valueOf(color)
        )
    }
}
