/*
 * Custom compound view for one outcome, made of a label, a price, a number icon, a variation arrow
 * and a clickable box. Construction reads a layout path from the styled attributes, inflates that
 * layout into this view and then looks up its children, so every other method relies on init
 * having run. Presenters drive the view through the two view contracts, setting text, visibility,
 * click handlers and look. The selected and suspended flags are shared state: each setter stores
 * its own flag and then restyles the box through setOutcome.
 */
package fr.taltanix.enligne.new_struct.outcome.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.common.extentions.isVisible
import fr.taltanix.enligne.technical.contract.LegacyOutcomeContract

public class OutcomeView : ConstraintLayout, OutcomeContract.View, LegacyOutcomeContract.View {

    /**
     * Nullable because an inflated layout may lack a team label or number text, so every use goes
     * through a safe call.
     */
    private var teamLabel: TextView? = null
    private var itemBoxNumText: TextView? = null
    private lateinit var itemBoxNum: ImageView
    private lateinit var itemBoxRating: TextView
    private lateinit var itemBoxVariationRating: ImageView
    private lateinit var itemBoxOutcome: ViewGroup
    /**
     * Only setOutcome reads these flags, and each public setter changes just one of them, so the
     * other flag keeps its last value.
     */
    private var outcomeSuspended: Boolean = false
    private var outcomeSelected: Boolean = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet) {
        // The typed array is recycled only after the layout has been inflated from it.
        val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.OutcomeView
        )
        // The first styleable attribute holds a layout path; its file name is resolved to a layout resource
        array.getString(0)?.apply {
            val res = context.resources
            // For example "layout/foo.xml" becomes "foo": the code keeps the last path segment and
            // drops the extension.
            split("/")
                    .last()
                    .replace(".xml", "")
                    .apply {
                        val viewId = res.getIdentifier(this, "layout", context.packageName)
                        // getIdentifier returns 0 when no layout has that name, and in that case
                        // nothing is inflated.
                        if (viewId != 0) {
                            val inflater = LayoutInflater.from(context)
                            // Inflating with this view as root attaches the layout's children
                            // directly to it.
                            inflater.inflate(viewId, this@OutcomeView)
                        }
                    }
        }
        array.recycle()
        // The lookups run after inflation, because the children exist only once the layout is
        // attached.
        teamLabel = findViewById(R.id.team_label)
        itemBoxNumText = findViewById(R.id.item_box_num_text)
        itemBoxNum = findViewById(R.id.item_box_num)
        itemBoxRating = findViewById(R.id.item_box_rating)
        itemBoxVariationRating = findViewById(R.id.item_box_variation_rating)
        itemBoxOutcome = findViewById(R.id.item_box_outcome)
    }

    override fun setPrice(price: String) {
        itemBoxRating.text = price
        // Setting a price also makes the whole view visible again, which undoes hideOutcome or
        // removeOutcome.
        visibility = View.VISIBLE
    }

    override fun setNumText(text: String) {
        itemBoxNumText?.text = text
    }

    override fun setOutcomeLabel(text: String) {
        teamLabel?.apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    override fun hideOutcome() {
        // The label is set GONE first, so it stays removed even after setPrice makes the view
        // visible again.
        removeOutcomeLabel()
        visibility = View.INVISIBLE
    }

    override fun hideOutcomeLabel() {
        // The label is hidden only while isVisible() holds for this view; otherwise it is left as
        // it is.
        if (isVisible()) {
            teamLabel?.visibility = View.INVISIBLE
        }
    }

    override fun removeOutcome() {
        visibility = View.GONE
    }

    override fun removeOutcomeLabel() {
        teamLabel?.visibility = View.GONE
    }

    override fun setOutcomeNotClickable() {
        itemBoxOutcome.isClickable = false
    }

    override fun setOutcomeSelected(outcomeSelected: Boolean) {
        this.outcomeSelected = outcomeSelected
        setOutcome()
    }

    override fun setOutcomeSuspended(outcomeSuspended: Boolean) {
        this.outcomeSuspended = outcomeSuspended
        setOutcome()
    }

    /**
     * Suspended is checked first, so suspended=true with selected=true still gives the suspended
     * icon, disabled background and gray price. When the layout has a number text, the big icon
     * variant is used.
     */
    private fun setOutcome() {
        when {
            outcomeSuspended -> {
                itemBoxNum.setImageResource(
                        if (itemBoxNumText != null) R.drawable.ic_cote_big_suspended else R.drawable.ic_cote_suspended
                )
                itemBoxOutcome.setBackgroundResource(
                        R.drawable.green_shape_disabled_white
                )
                itemBoxRating.setTextColor(resources.getColor(R.color.text_disabled_gray))
            }
            outcomeSelected -> {
                itemBoxNum.setImageResource(
                        if (itemBoxNumText == null) R.drawable.ic_cote else R.drawable.ic_cote_big
                )
                itemBoxOutcome.setBackgroundResource(
                        R.drawable.green_shape_selected
                )
                itemBoxRating.setTextColor(resources.getColor(R.color.white))
            }
            else -> {
                itemBoxNum.setImageResource(
                        if (itemBoxNumText == null) R.drawable.ic_cote else R.drawable.ic_cote_big
                )
                itemBoxOutcome.setBackgroundResource(
                        R.drawable.green_shape_white
                )
                itemBoxRating.setTextColor(resources.getColor(R.color.corpo_dark_blue))
            }
        }
    }

    override fun setPresenterEvent(
            id: Long,
            presenter: OutcomeContract.PresenterEvent?
    ) {
        itemBoxOutcome.isClickable = true
        // With a null presenter the box is still made clickable, but a tap does nothing; otherwise
        // the tap passes the id and this view.
        itemBoxOutcome.setOnClickListener { presenter?.onClick(id, this) }
    }

    override fun setVariation(dir: OutcomeContract.OutcomeDir) {
        when (dir) {
            OutcomeContract.OutcomeDir.NONE -> {
                itemBoxVariationRating.visibility = View.INVISIBLE
            }
            OutcomeContract.OutcomeDir.UP -> {
                itemBoxVariationRating.visibility = View.VISIBLE
                itemBoxVariationRating.rotation = 0.0f
                itemBoxVariationRating.setColorFilter(ContextCompat.getColor(context, R.color.typo_green))
            }
            OutcomeContract.OutcomeDir.DOWN -> {
                itemBoxVariationRating.visibility = View.VISIBLE
                // DOWN uses the same arrow image rotated 90 degrees and tinted red, while UP
                // leaves it unrotated and green.
                itemBoxVariationRating.rotation = 90.0f
                itemBoxVariationRating.setColorFilter(ContextCompat.getColor(context, R.color.visuel_red))
            }
        }
    }

    override fun setPriceTextColor(colorId: Int) {
        // colorId is a color resource id that ContextCompat resolves, not a color value.
        itemBoxRating.setTextColor(ContextCompat.getColor(context, colorId))
    }

    override fun hideOutcomeLabel(isGone: Boolean) {
        teamLabel?.visibility = if (isGone) View.GONE else View.INVISIBLE
    }

    override fun setOutcomeClick(click: () -> Unit) {
        itemBoxOutcome.isClickable = true
        // This replaces any listener set by setPresenterEvent, because a view holds only one click
        // listener.
        itemBoxOutcome.setOnClickListener { click.invoke() }
    }

    override fun setNotClickable() {
        itemBoxOutcome.isClickable = false
    }

    override fun setOutcomeBackground(backgroundId: Int) {
        // This overrides the state-driven background directly, and a later setOutcomeSelected or
        // setOutcomeSuspended call replaces it.
        itemBoxOutcome.setBackgroundResource(backgroundId)
    }

    override fun setNumBackground(backgroundId: Int) {
        itemBoxNum.setImageResource(backgroundId)
    }

    override fun showVariationRatingUp() {
        itemBoxVariationRating.visibility = View.VISIBLE
        itemBoxVariationRating.rotation = 0.0f
        itemBoxVariationRating.setColorFilter(ContextCompat.getColor(context, R.color.typo_green))
    }

    override fun showVariationRatingDown() {
        itemBoxVariationRating.visibility = View.VISIBLE
        itemBoxVariationRating.rotation = 90.0f
        itemBoxVariationRating.setColorFilter(ContextCompat.getColor(context, R.color.visuel_red))
    }

    override fun hideVariationRating() {
        itemBoxVariationRating.visibility = View.INVISIBLE
    }

    override fun hideOutcome(gone: Boolean) {
        visibility = if (gone) View.GONE else View.INVISIBLE
    }
}
