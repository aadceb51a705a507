/*
 * Binds one event's data to a list row and lets it act as both the event row and its market view.
 * Every child view is looked up once when the holder is built, and each setter then shows, hides
 * or fills one of them. Hiding uses GONE throughout except for the market count and the outcome
 * views, which use INVISIBLE. The channel and streaming badges read the live badge's current
 * visibility, so showDirect or displayLiveMode must run before setChannel or setStreaming for the
 * live-dependent shape or background to be chosen. The three outcome views are handed out by
 * index, and a touch listener plays a circular reveal on the overlay before calling the supplied
 * click action.
 */
package fr.taltanix.enligne.new_struct.event.list.view

import android.content.Context
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import fr.taltanix.enligne.common.extentions.isVisible
import fr.taltanix.enligne.new_struct.outcome.view.OutcomeView
import fr.taltanix.enligne.technical.contract.LegacyCommonEventContract
import fr.taltanix.enligne.ui.animations.CircularAnimation

/**
 * Each layout bound to a subclass must contain every id looked up below, because the results are
 * stored in non-null Kotlin fields and a missing view fails at construction.
 */
abstract class AbstractEventViewHolder(view: View) :  RecyclerView.ViewHolder(view),
    CommonEventContract.ViewHolder,
    MarketListContract.View,
LegacyCommonEventContract.View {


    /**
     * Only the dot changes here; displayLiveMode also sets it, so whichever call runs last decides
     * its state.
     */
    override fun displayRedDot(display: Boolean) {
        boxLiveRedDot.visibility = visibleIf(display)
    }

    protected var boxCompetition: TextView = itemView.findViewById(R.id.box_competition)
    protected var boxNbMarket : TextView = itemView.findViewById(R.id.box_nb_market)
    protected var boxMatchLabel:AppCompatTextView = itemView.findViewById(R.id.box_match_label)
    protected  var boxSportIcon: ImageView= itemView.findViewById(R.id.box_sport_icon)
    protected  var boxLiveRedDot:ImageView = itemView.findViewById(R.id.box_red_dot)
    protected  var itemBoxOutcome1 : OutcomeView =itemView.findViewById(R.id.item_box_outcome_1)
    protected  var itemBoxOutcome2 : OutcomeView =itemView.findViewById(R.id.item_box_outcome_2)
    protected  var itemBoxOutcome3 : OutcomeView =itemView.findViewById(R.id.item_box_outcome_3)
    protected  var linesSuspended: Group =itemView.findViewById(R.id.line_special_box_suspended)
    protected  var combiboosteIcon: ImageView = itemView.findViewById(R.id.combi_icon)
    protected  var cashOutIcon: ImageView =itemView.findViewById(R.id.cash_icon)
    protected var itemBoxMore: View=itemView.findViewById(R.id.more_bet)
    protected var rightMarketNameSep: View = itemView.findViewById(R.id.right_marketname_sep)
    protected var marketName: TextView = itemView.findViewById(R.id.market_name)
    protected var boxMarket: FrameLayout =itemView.findViewById(R.id.box_market)
    /**
     * RecyclerView.ViewHolder keeps the constructor view as itemView, so reading from view finds
     * the same root.
     */
    protected var boxOverlay: FrameLayout = view.findViewById(R.id.item_box_overlay)

    protected var boxChannel: TextView = itemView.findViewById(R.id.box_channel)

    protected var boxDirect: TextView =itemView.findViewById(R.id.box_direct)
    protected var endDirect: ImageView =itemView.findViewById(R.id.direct_end_extension_shape)
    protected var startChannel: ImageView=itemView.findViewById(R.id.channel_start_extension_shape)
    protected var endChannel: ImageView =itemView.findViewById(R.id.channel_end_extension_shape)

    /**
     * This fixed order defines outcome indexes 0, 1 and 2, so outcomeViewCount is always 3.
     */
    private val itemBoxOutcomes: List<OutcomeView> = listOf(itemBoxOutcome1, itemBoxOutcome2, itemBoxOutcome3)


    override val outcomeViewCount: Int get() {
        return itemBoxOutcomes.size
    }
    override fun setMatchLabel(label: String) {
        setText(label, boxMatchLabel)
    }

    /**
     * Unlike showDirect, this also toggles the red dot.
     */
    override fun displayLiveMode(display: Boolean) {
        boxDirect.visibility = visibleIf(display)
        endDirect.visibility = visibleIf(display)
        boxLiveRedDot.visibility = visibleIf(display)
    }

    override fun setChannel(channel: String) {
        if (channel.isBlank()) {
            endChannel.visibility = GONE
            startChannel.visibility = GONE
        } else {
            boxChannel.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.typo_dark_gray
                )
            )
            boxChannel.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.disabled_light_gray
                )
            )
            boxChannel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            endChannel.visibility = VISIBLE
            // The start shape is shown only when the live badge is already visible at this moment.
            startChannel.visibility = if (boxDirect.visibility == VISIBLE) VISIBLE else GONE
            startChannel.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.disabled_light_gray
                ), PorterDuff.Mode.SRC_IN
            )
            endChannel.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.disabled_light_gray
                ), PorterDuff.Mode.SRC_IN
            )
        }
        // A blank channel also hides the channel text itself through setText, after both shapes
        // were hidden above.
        setText(channel, boxChannel)
    }

    override fun setLeague(league: String) {
        setText(league, boxCompetition)
    }

    /**
     * A blank value uses INVISIBLE, which keeps the count's space. A later non-blank value goes
     * through setText, which makes the view VISIBLE again.
     */
    override fun setMarketNumber(marketNumber: String) {
        if (marketNumber.isBlank()) {
            boxNbMarket.visibility = INVISIBLE
        } else {
            setText(marketNumber, boxNbMarket)
        }
    }

    // Looks up the drawable named "ic_<sport>"; hides the icon when none exists
    override fun setSportIcon(sportIcon: String) {
        val resourceName = "ic_${sportIcon.toLowerCase()}"
        val resourceId = itemView.resources.getIdentifier(
            resourceName,
            "drawable",
            itemView.context.packageName
        )
        setIcon(resourceId, boxSportIcon)
    }

    override fun setSuspended(suspended: Boolean) {
        linesSuspended.visibility = visibleIf(suspended)
    }

    override fun setCashOut(cashOut: Boolean) {
        cashOutIcon.visibility= visibleIf(cashOut)
    }

    override fun setCombiBoost(combiBoost: Boolean) {
        combiboosteIcon.visibility =visibleIf(combiBoost)
    }

    override fun setMarketName(name: String) {
        if (name.isBlank()) {
            rightMarketNameSep.visibility = GONE
            this.marketName.visibility = GONE
        } else {
            rightMarketNameSep.visibility = VISIBLE
            this.marketName.visibility = VISIBLE
            this.marketName.text = name
        }
    }

    override fun removeMarketName() {
        // Reuses the blank branch, so the name and its separator are both GONE.
        setMarketName("")
    }

    /**
     * Replaces the channel text with an image background: ic_pstv_2 when the live badge is
     * visible, ic_pstv otherwise. Its text is cleared so only the image shows.
     */
    override fun setStreaming() {
        boxChannel.visibility =VISIBLE
        startChannel.visibility = GONE
        endChannel.visibility = GONE
        boxChannel.setBackgroundResource(
            if (boxDirect.isVisible()) R.drawable.ic_pstv_2 else R.drawable.ic_pstv
        )
        boxChannel.text = ""
    }

    override fun showStreaming(displayStreaming: Boolean) {
        // Passing false leaves the channel views exactly as they are.
        if (displayStreaming) setStreaming()
    }

    override fun hideMarket() {
        // The outcomes keep their layout space as INVISIBLE while the icons and name collapse.
        // Nothing here brings them back; the individual setters do.
        itemBoxOutcomes.forEach { it.visibility = INVISIBLE }
        linesSuspended.visibility = GONE
        cashOutIcon.visibility= GONE
        combiboosteIcon.visibility =GONE
        rightMarketNameSep.visibility = GONE
        marketName.visibility = GONE
    }

    override fun setClick(click: (context: Context) -> Unit) {
        // Returning true consumes every touch, so itemView's own click handling does not run. The
        // reveal starts at the lift point in itemView coordinates, and click fires on each
        // ACTION_UP.
        itemView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    CircularAnimation.showCircularAnimation(
                        boxOverlay,
                        event.x.toInt(),
                        event.y.toInt()
                    )
                    click(itemView.context)
                }
            }
            true
        }

    }

    override fun showItemMore(show: Boolean) {
        itemBoxMore.visibility = visibleIf(show)
    }
    override val marketContractView: MarketListContract.View get() {
        return this
    }

    override fun getOutcomeContractView(index: Int): OutcomeContract.View {
        // Out-of-range indexes fall back to the first view; for example, -1 or 3 both return
        // itemBoxOutcome1.
        return if (index > -1 && index < itemBoxOutcomes.size) {
            itemBoxOutcomes[index]
        } else {
            itemBoxOutcomes.first()
        }
    }



    /**
     * Blank means empty or whitespace only, so "  " hides the view with GONE and any other value
     * shows it.
     */
    protected fun setText(value: String, textView: TextView) {
        if (value.isBlank()) {
            textView.visibility = GONE
        } else {
            textView.visibility = VISIBLE
            textView.text = value
        }
    }

    protected fun setIcon(iconId: Int, imageView: ImageView) {
        // Resources.getIdentifier returns 0 when no resource matches, so a sport name without a
        // drawable ends up here.
        if (iconId == 0) {
            imageView.visibility = GONE
        } else {
            imageView.visibility = VISIBLE
            imageView.setImageResource(iconId)
        }
    }

    /**
     * Unlike displayLiveMode, this leaves the red dot untouched.
     */
    override fun showDirect(show: Boolean) {
        boxDirect.visibility =visibleIf(show)
        endDirect.visibility = visibleIf(show)
    }

    /**
     * GONE rather than INVISIBLE, so hidden views give up their space in the layout.
     */
    private fun visibleIf(visible: Boolean): Int = if (visible) VISIBLE else GONE
}
