/*
 * A header badge that inflates its own layout, holding an icon, a number label, two caps and a
 * coloured container, and sets them up from XML attributes. One background colour paints the
 * container and tints both caps. The label gets its own colour, white by default. An isBig flag
 * can let the icon wrap its content. After construction, only the right cap and the label text can
 * be changed, through the two setters, which find the children by id each time.
 */
package fr.taltanix.enligne.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import fr.taltanix.enligne.R

class HistoricHeaderBadgeView : ConstraintLayout {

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
            attrs, R.styleable.HistoricHeaderBadgeView, defStyle, 0
        )
        // The layout must be inflated first, because every findViewById below depends on it.
        inflate(context, R.layout.sample_historic_header_badge_view, this)
        //set icon
        val icon = findViewById<AppCompatImageView>(R.id.historic_icon)
        // An unset icon attribute gives 0, which leaves the layout icon in place.
        val iconRes = attributes.getResourceId(R.styleable.HistoricHeaderBadgeView_icon, 0)
        if (iconRes != 0) icon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                iconRes
            )
        )

        //set Text
        val number = attributes.getInteger(R.styleable.HistoricHeaderBadgeView_number, -1)
        // -1 marks the number as unset, so a value of 0 or more replaces the layout's text. Zero
        // shows as "0", while a negative value given in XML is treated as unset and the layout
        // text stays.
        if(number >= 0)findViewById<TextView>(R.id.historic_number).text = number.toString()


        //Crop right
        val crop = attributes.getBoolean(R.styleable.HistoricHeaderBadgeView_cropR, false)
        val cropRight = findViewById<AppCompatImageView>(R.id.cropRight)
        // Only the right cap is switched by the attribute. GONE frees its space.
        cropRight.visibility = if (crop) View.VISIBLE else View.GONE

        //background
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        // The container and both caps read the same colour, outcome_green by default, so the caps
        // blend into the badge.
        constraintLayout.setBackgroundColor(
            attributes.getColor(
                R.styleable.HistoricHeaderBadgeView_iconBackground,
                ContextCompat.getColor(context, R.color.outcome_green)
            )
        )
        //cropLeft
        ImageViewCompat.setImageTintList(
            findViewById(R.id.cropLeft),
            ColorStateList.valueOf(
                attributes.getColor(
                    R.styleable.HistoricHeaderBadgeView_iconBackground,
                    ContextCompat.getColor(context, R.color.outcome_green)
                )
            )
        )
        //cropRight
        ImageViewCompat.setImageTintList(
            findViewById(R.id.cropRight),
            ColorStateList.valueOf(
                attributes.getColor(
                    R.styleable.HistoricHeaderBadgeView_iconBackground,
                    ContextCompat.getColor(context, R.color.outcome_green)
                )
            )
        )
        //num
        findViewById<TextView>(R.id.historic_number).setTextColor(
            attributes.getColor(
                R.styleable.HistoricHeaderBadgeView_numberColor,
                ContextCompat.getColor(context, android.R.color.white)
            )
        )
        //setBigIcon
        if(attributes.getBoolean(R.styleable.HistoricHeaderBadgeView_isBig, false)){
            // Only the true case is handled. The icon then wraps its drawable, and when the flag
            // is false the size set in the layout is kept.
            findViewById<AppCompatImageView>(R.id.historic_icon).layoutParams.width =
                LinearLayout.LayoutParams.WRAP_CONTENT
            findViewById<AppCompatImageView>(R.id.historic_icon).layoutParams.height =
                LinearLayout.LayoutParams.WRAP_CONTENT
            // Skips the layout request while a layout pass is already running.
            if (!isInLayout)
                findViewById<AppCompatImageView>(R.id.historic_icon).requestLayout()
        }
        // Recycling follows the last attribute read. The typed array must not be read after this
        // point.
        attributes.recycle()
    }

    /**
     * Changes the same cap as the cropR attribute, but after construction.
     */
    fun cropRight(crop:Boolean){
        findViewById<AppCompatImageView>(R.id.cropRight).visibility = if (crop) View.VISIBLE else View.GONE
    }

    /**
     * Unlike the number attribute, this accepts any text.
     */
    fun setText(text:String){
        findViewById<TextView>(R.id.historic_number).text = text
        // An empty string hides the label with GONE so it takes no space. Any text that is not
        // empty makes it visible again.
        findViewById<TextView>(R.id.historic_number).visibility = if(text.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
