/*
 * Builds the home screen list, with the presenter deciding everything about the rows: how many
 * there are, what type each one is, and what it shows. The adapter only builds views and passes
 * touches on. getItemViewType turns the presenter's HomeType into its ordinal. onCreateViewHolder
 * switches on that ordinal to inflate a card and put a market layout, picked by getMarketViewId,
 * inside the card's box_market container. onBindViewHolder passes the holder back to the presenter
 * to fill. Taps play a circular animation and report the row's type and layout position to the
 * presenter, except on the see-more row, which runs a click lambda the presenter supplies.
 */
package fr.taltanix.enligne.new_struct.home.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.new_struct.event.list.view.EventViewHolder
import fr.taltanix.enligne.new_struct.event.list.view.ImportantEventViewHolder
import fr.taltanix.enligne.new_struct.home.advert.view.AdvertViewHolder
import fr.taltanix.enligne.new_struct.home.contract.HomeContract
import fr.taltanix.enligne.new_struct.home.news.view.NewsViewHolder
import fr.taltanix.enligne.new_struct.live.list.view.ImportantLiveViewHolder
import fr.taltanix.enligne.new_struct.live.list.view.LiveViewHolder
import fr.taltanix.enligne.ui.adapters.viewholders.FooterViewHolder
import fr.taltanix.enligne.ui.animations.CircularAnimation

/**
 * Holds no row data of its own; every count and type is read from the presenter when the
 * RecyclerView asks, so the adapter must be notified whenever the presenter's data changes.
 */
class HomeAdapter(private val presenter: HomeContract.Presenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view: View
        val viewHolder: RecyclerView.ViewHolder
        // The footer, advert, promo, see-more and header branches return early, so they skip the
        // shared elevation further down. Promo and see-more set elevation themselves; footer,
        // advert and header get none. Any ordinal not listed, such as the plain best-event types,
        // falls to the plain event card.
        when (viewType) {
            HomeContract.HomeType.FOOTER.ordinal -> {
                view = inflater.inflate(R.layout.footer_view, parent, false)
                return FooterViewHolder(view)
            }
            HomeContract.HomeType.ADVERT.ordinal -> {
                view = inflater.inflate(R.layout.fragment_advert, parent, false)
                return AdvertViewHolder(view)
            }
            HomeContract.HomeType.OP_PROMO.ordinal -> {
                view = inflater.inflate(R.layout.item_news_op_promo, parent, false)
                ViewCompat.setElevation(view, 5f)
                return NewsViewHolder(view)
            }
            HomeContract.HomeType.MORE_LIVE.ordinal -> {
                view = inflater.inflate(R.layout.line_see_more, parent, false)
                ViewCompat.setElevation(view, 5f)
                return LineSeeMoreViewHolder(view)
            }
            HomeContract.HomeType.HEADER.ordinal -> {
                view = inflater.inflate(R.layout.item_home_header, parent, false)
                return HeaderViewHolder(view)
            }
            HomeContract.HomeType.NEWS_IMPORTANT_LIVE_RANK.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_LIVE_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal -> {
                view = inflater.inflate(R.layout.item_box_live_important, parent, false)
                val boxMarket = view.findViewById<ViewGroup>(R.id.box_market)
                // The market row is inflated against boxMarket only for its layout params and then
                // added by hand, so each created holder gets exactly one market view. Because
                // every view type maps to a single market layout, recycled holders of that type
                // always carry the right one.
                boxMarket.addView(inflater.inflate(getMarketViewId(viewType), boxMarket, false))
                viewHolder = ImportantLiveViewHolder(view)
            }
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_RANK.ordinal,
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_RANK.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal -> {
                view = inflater.inflate(R.layout.item_box_event_important, parent, false)
                val boxMarket = view.findViewById<ViewGroup>(R.id.box_market)
                boxMarket.addView(inflater.inflate(getMarketViewId(viewType), boxMarket, false))
                viewHolder = ImportantEventViewHolder(view)
            }
            HomeContract.HomeType.LIVE_RANK.ordinal,
            HomeContract.HomeType.LIVE_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.LIVE_WIN_DRAW_WIN.ordinal -> {
                view = inflater.inflate(R.layout.item_box_live, parent, false)
                val boxMarket = view.findViewById<ViewGroup>(R.id.box_market)
                boxMarket.addView(inflater.inflate(getMarketViewId(viewType), boxMarket, false))
                viewHolder = LiveViewHolder(view)
            }
            else -> {
                view = inflater.inflate(R.layout.item_box_event, parent, false)
                val boxMarket = view.findViewById<ViewGroup>(R.id.box_market)
                boxMarket.addView(inflater.inflate(getMarketViewId(viewType), boxMarket, false))
                viewHolder = EventViewHolder(view)
            }
        }
        ViewCompat.setElevation(view, 5f)

        return viewHolder
    }

    // Win/draw/win and two-outcome markets use the home line layout, the others the rank layout
    @LayoutRes
    private fun getMarketViewId(viewType: Int): Int {
        // LIVE_TWO_OUTCOMES and NEWS_IMPORTANT_LIVE_TWO_OUTCOMES are not in this list, so they get
        // line_box_rank, as do the rank types and any other ordinal.
        return when (viewType) {
            HomeContract.HomeType.NEWS_IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal,
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal,
            HomeContract.HomeType.LIVE_WIN_DRAW_WIN.ordinal,
            HomeContract.HomeType.BEST_EVENT_WIN_DRAW_WIN.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal,
            HomeContract.HomeType.NEWS_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.BEST_EVENT_TWO_OUTCOMES.ordinal,
            HomeContract.HomeType.BEST_IMPORTANT_EVENT_TWO_OUTCOMES.ordinal -> R.layout.line_box_home
            else -> R.layout.line_box_rank
        }
    }

    override fun getItemCount(): Int {
        return presenter.getItemCount()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding runs before the touch listener below is set, so this listener replaces any touch
        // listener set during binding.
        presenter.onBindHomeData(position, holder)

        // See-more rows are skipped so that the listener installed by
        // LineSeeMoreViewHolder.setClick during binding is not overwritten.
        if (holder.itemViewType != HomeContract.HomeType.MORE_LIVE.ordinal) {
            // Returning true for events other than ACTION_UP, including ACTION_DOWN, keeps the
            // gesture coming to this view so that ACTION_UP arrives. ACTION_UP then returns false.
            // The listener is set again on every bind.
            holder.itemView.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // Layouts without an overlay skip the animation. The touch coordinates are
                    // relative to the item view and serve as the circle's centre.
                    view.findViewById<View>(R.id.item_box_overlay)?.let { viewTop ->
                        CircularAnimation.showCircularAnimation(viewTop, event.x.toInt(), event.y.toInt())
                    }
                    // layoutPosition is read when the tap happens rather than captured at bind
                    // time, so the tap is reported for the row as it is currently laid out.
                    presenter.tap(holder.itemViewType, holder.layoutPosition)
                    return@setOnTouchListener false
                }
                true
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // View types are enum ordinals, so onCreateViewHolder and getMarketViewId stay consistent
        // with this only while they compare against the same HomeType ordinals.
        return presenter.getHomeType(position).ordinal
    }

    /**
     * Header row that the presenter fills through the HeaderView interface: text plus a background
     * drawable that replaces the item's background.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view),
        HomeContract.HeaderView {

        private val textView: TextView = itemView.findViewById(R.id.item_home_header_text)

        override fun setText(text: String) {
            textView.text = text
        }

        override fun setBackground(@DrawableRes backgroundId: Int) {
            itemView.setBackgroundResource(backgroundId)
        }
    }

    /**
     * See-more row; its tap behaviour comes entirely from the lambda passed to setClick, not from
     * onBindViewHolder.
     */
    inner class LineSeeMoreViewHolder(view: View) : RecyclerView.ViewHolder(view),
        HomeContract.MoreLiveView {

        private val textView: TextView = itemView.findViewById(R.id.line_see_more_number)

        override fun setLiveNumber(liveNumber: String) {
            textView.text = liveNumber
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun setClick(click: Context.() -> Unit) {
            // Uses the same touch handling as onBindViewHolder. The click lambda runs with the
            // item view's context as its receiver, and the cast requires that context to be an
            // Activity.
            itemView.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    view.findViewById<FrameLayout>(R.id.item_box_overlay)?.let { viewTop ->
                        CircularAnimation.showCircularAnimation(viewTop, event.x.toInt(), event.y.toInt())
                    }
                    (itemView.context as Activity).click()
                    return@setOnTouchListener false
                }
                return@setOnTouchListener true
            }
        }
    }
}
