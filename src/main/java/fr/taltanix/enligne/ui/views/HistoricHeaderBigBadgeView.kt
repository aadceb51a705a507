/*
 * A large header badge that inflates its own layout, holding a big icon, a number label, one left
 * cap and a coloured container, and sets them up from XML attributes. The background colour paints
 * the container and tints the left cap. No right cap is handled. Setting text that is not empty
 * also pushes the icon away from the label with an 8 dp right margin, through setIconMarginRight.
 * Both setters find the children by id on each call, so they rely on the inflation done during
 * construction.
 */
package fr.taltanix.enligne.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import fr.taltanix.enligne.R

class HistoricHeaderBigBadgeView : ConstraintLayout {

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
            attrs, R.styleable.HistoricHeaderBigBadgeView, defStyle, 0
        )
        // The layout must be inflated before any findViewById call below.
        inflate(context, R.layout.sample_historic_header_big_badge_view, this)
        //set icon
        val icon = findViewById<AppCompatImageView>(R.id.historic_big_icon)
        // An unset icon attribute leaves the icon given in layout.
        val iconRes = attributes.getResourceId(R.styleable.HistoricHeaderBigBadgeView_icon, 0)
        if (iconRes != 0) icon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                iconRes
            )
        )

        //set Text
        val number = attributes.getInteger(R.styleable.HistoricHeaderBigBadgeView_number, -1)
        // -1 marks the number as unset, so any value of 0 or more replaces the layout's text,
        // including 0.
        if(number >= 0)findViewById<TextView>(R.id.historic_number).text = number.toString()


        //background
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        // Without the attribute, the container and the left cap both use outcome_green.
        constraintLayout.setBackgroundColor(
            attributes.getColor(
                R.styleable.HistoricHeaderBigBadgeView_iconBackground,
                ContextCompat.getColor(context, R.color.outcome_green)
            )
        )
        //cropLeft
        ImageViewCompat.setImageTintList(
            findViewById(R.id.cropLeft),
            ColorStateList.valueOf(
                attributes.getColor(
                    R.styleable.HistoricHeaderBigBadgeView_iconBackground,
                    ContextCompat.getColor(context, R.color.outcome_green)
                )
            )
        )
        //num
        findViewById<TextView>(R.id.historic_number).setTextColor(
            attributes.getColor(
                R.styleable.HistoricHeaderBigBadgeView_numberColor,
                ContextCompat.getColor(context, android.R.color.white)
            )
        )
        //setBigIcon
        if(attributes.getBoolean(R.styleable.HistoricHeaderBigBadgeView_isBig, false)){
            // Only true changes anything: the icon then wraps its drawable. False keeps the
            // layout's size.
            findViewById<AppCompatImageView>(R.id.historic_big_icon).layoutParams.width =
                LinearLayout.LayoutParams.WRAP_CONTENT
            findViewById<AppCompatImageView>(R.id.historic_big_icon).layoutParams.height =
                LinearLayout.LayoutParams.WRAP_CONTENT
            if (!isInLayout)
                findViewById<AppCompatImageView>(R.id.historic_big_icon).requestLayout()
        }
        // Recycling comes after the last attribute read.
        attributes.recycle()
    }

    /**
     * Empty text adds no margin and does not remove one that was set earlier, so the icon's
     * spacing can outlast the text.
     */
    fun setText(text:String){
        findViewById<TextView>(R.id.historic_number).text = text
        if(text.isNotEmpty())setIconMarginRight(8f)
    }
    /**
     * All four margins are replaced. Left, top and bottom become 0, and right becomes margin dp
     * converted to pixels and truncated by toInt. For example, 8 dp at density 2.75 gives 22 px.
     */
    fun setIconMarginRight(margin:Float){
        val layoutParams = findViewById<AppCompatImageView>(R.id.historic_big_icon).layoutParams as LayoutParams
        layoutParams.setMargins(0, 0,TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            margin,
            context.resources.displayMetrics
        ).toInt(), 0)
        // The changed params are assigned back so the view picks up the new margins.
        findViewById<AppCompatImageView>(R.id.historic_big_icon).layoutParams = layoutParams
        if (!isInLayout)
            findViewById<AppCompatImageView>(R.id.historic_big_icon).requestLayout()

    }
}
