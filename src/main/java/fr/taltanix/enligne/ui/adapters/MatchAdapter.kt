/*
 * Feeds a RecyclerView from a MatchContract.Presenter that owns both the row count and each row's
 * MatchType. getItemViewType turns that type into its ordinal, onCreateViewHolder picks a layout
 * and holder for the ordinal, and onBindViewHolder casts the holder to the contract that type
 * expects before handing it to the presenter to fill. Headers, a footer and an empty-state row sit
 * beside live and event match boxes; each box is a shell layout with a market line layout inserted
 * into it. Taps on live rows are reported back to the presenter with their type and layout
 * position.
 */
package fr.taltanix.enligne.ui.adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.new_struct.event.list.view.EventViewHolder
import fr.taltanix.enligne.new_struct.event.list.view.ImportantEventViewHolder
import fr.taltanix.enligne.new_struct.live.list.view.ImportantLiveViewHolder
import fr.taltanix.enligne.new_struct.live.list.view.LiveViewHolder
import fr.taltanix.enligne.technical.contract.FooterContract
import fr.taltanix.enligne.technical.contract.LegacyEventContract
import fr.taltanix.enligne.technical.contract.MatchContract
import fr.taltanix.enligne.technical.contract.MatchContract.HeaderView
import fr.taltanix.enligne.technical.contract.MatchContract.MatchType
import fr.taltanix.enligne.technical.contract.NoDataContract
import fr.taltanix.enligne.ui.adapters.viewholders.FooterViewHolder
import fr.taltanix.enligne.ui.adapters.viewholders.NoDataViewHolder
import fr.taltanix.enligne.ui.animations.CircularAnimation

/**
 * The adapter holds no data of its own; count, types and content all come from presenter calls.
 */
class MatchAdapter(private val presenter: MatchContract.Presenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var itemView: View
        val inflater = LayoutInflater.from(parent.context)
        // These branches must agree with onBindViewHolder, which casts each holder to the contract
        // its type expects; a type created with a different holder fails with a ClassCastException
        // on bind.
        if (viewType == MatchType.HEADER.ordinal) {
            itemView = inflater.inflate(R.layout.calendar_header_live, parent, false)
            return HeaderViewHolder(
                itemView
            )
        } else if (viewType == MatchType.FOOTER.ordinal) {
            itemView = inflater.inflate(R.layout.footer_view, parent, false)
            return FooterViewHolder(
                itemView
            )
        } else if (viewType == MatchType.NO_DATA.ordinal) {
            itemView = inflater.inflate(R.layout.empty_data_view, parent, false)
            return NoDataViewHolder(
                itemView
            )
        } else {
            val holder: RecyclerView.ViewHolder
            // Every match box follows the same steps: inflate the live or event shell, important
            // or plain, then add the market line chosen by getMarketViewId into its box_market
            // container. attachToRoot is false, so addView attaches the line exactly once.
            if (viewType == MatchType.IMPORTANT_LIVE_RANK.ordinal || viewType == MatchType.IMPORTANT_LIVE_TWO_OUTCOMES.ordinal || viewType == MatchType.IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal) {
                itemView = inflater.inflate(R.layout.item_box_live_important, parent, false)
                val vg = itemView.findViewById<ViewGroup>(R.id.box_market)
                vg!!.addView(inflater.inflate(getMarketViewId(viewType), vg, false))
                holder = ImportantLiveViewHolder(itemView)
            } else if (viewType == MatchType.IMPORTANT_EVENT_RANK.ordinal || viewType == MatchType.IMPORTANT_EVENT_TWO_OUTCOMES.ordinal || viewType == MatchType.IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal) {
                itemView = inflater.inflate(R.layout.item_box_event_important, parent, false)
                val vg = itemView.findViewById<ViewGroup>(R.id.box_market)
                vg!!.addView(inflater.inflate(getMarketViewId(viewType), vg, false))
                holder = ImportantEventViewHolder(itemView)
            } else if (viewType == MatchType.LIVE_RANK.ordinal || viewType == MatchType.LIVE_TWO_OUTCOMES.ordinal || viewType == MatchType.LIVE_WIN_DRAW_WIN.ordinal) {
                itemView = inflater.inflate(R.layout.item_box_live, parent, false)
                val vg = itemView.findViewById<ViewGroup>(R.id.box_market)
                vg!!.addView(inflater.inflate(getMarketViewId(viewType), vg, false))
                holder = LiveViewHolder(itemView)
            } else {
                // Any remaining type, such as the plain EVENT_ types, gets the plain event box;
                // onBindViewHolder binds these through its else branch as
                // LegacyEventContract.ViewHolder.
                itemView = inflater.inflate(R.layout.item_box_event, parent, false)
                val vg = itemView.findViewById<ViewGroup>(R.id.box_market)
                vg!!.addView(inflater.inflate(getMarketViewId(viewType), vg, false))
                holder = EventViewHolder(itemView)
            }
            // Elevation is applied only to match boxes; headers, the footer and the empty-state
            // row return earlier.
            ViewCompat.setElevation(itemView, 5f)
            return holder
        }
    }

    /**
     * All win-draw-win types and the two event two-outcome types use line_box_home; every other
     * type uses line_box_rank. For example, IMPORTANT_EVENT_TWO_OUTCOMES gives line_box_home,
     * while LIVE_TWO_OUTCOMES and every RANK type give line_box_rank.
     */
    private fun getMarketViewId(viewType: Int): Int {
        return if (viewType == MatchType.IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal
            || viewType == MatchType.IMPORTANT_EVENT_WIN_DRAW_WIN.ordinal
            || viewType == MatchType.LIVE_WIN_DRAW_WIN.ordinal
            || viewType == MatchType.EVENT_WIN_DRAW_WIN.ordinal
            || viewType == MatchType.EVENT_TWO_OUTCOMES.ordinal
            || viewType == MatchType.IMPORTANT_EVENT_TWO_OUTCOMES.ordinal
        ) R.layout.line_box_home else R.layout.line_box_rank
    }

    override fun getItemCount(): Int {
        return presenter.getItemCount()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder.itemViewType) {
            MatchType.HEADER.ordinal -> {
                presenter.onBindMatchData(position, holder as MatchContract.HeaderView)
            }
            MatchType.FOOTER.ordinal -> (holder as FooterContract.View).init()
            // The empty-state row is bound without a position, unlike header and match rows, and
            // the footer initialises itself without the presenter.
            MatchType.NO_DATA.ordinal -> presenter.onBindMatchData(holder as NoDataContract.View)
            MatchType.LIVE_RANK.ordinal, MatchType.LIVE_TWO_OUTCOMES.ordinal, MatchType.LIVE_WIN_DRAW_WIN.ordinal, MatchType.IMPORTANT_LIVE_RANK.ordinal, MatchType.IMPORTANT_LIVE_TWO_OUTCOMES.ordinal, MatchType.IMPORTANT_LIVE_WIN_DRAW_WIN.ordinal -> {
                presenter.onBindMatchData(position, holder as LiveContract.ViewHolder)
                // Set again on every bind, replacing the listener from the holder's previous row.
                // It returns true for every action other than ACTION_UP, consuming down and move
                // events. On ACTION_UP it plays the circular animation from the touch point on the
                // overlay, if the layout has one, reports the tap and returns false.
                holder.itemView.setOnTouchListener { itemView, motion ->
                    if (motion.action == MotionEvent.ACTION_UP) {
                        val overlayView: View? =
                            itemView.findViewById(R.id.item_box_overlay)

                        if(overlayView != null) {
                            CircularAnimation.showCircularAnimation(
                                overlayView,
                                motion.x.toInt(),
                                motion.y.toInt()
                            )
                        }

                        // The layout position is read at tap time, so the presenter gets the row's
                        // current position rather than the one passed to this bind.
                        presenter.tap(holder.itemViewType, holder.getLayoutPosition())
                        false
                    }else{
                        true
                    }
                }
            }
            else -> {
                presenter.onBindMatchData(position, holder as LegacyEventContract.ViewHolder)
            }
        }
    }

    /**
     * The ordinal of the presenter's MatchType is the view type, so RecyclerView pools and reuses
     * holders per MatchType.
     */
    override fun getItemViewType(position: Int): Int {
        return presenter.getMatchType(position).ordinal
    }

    inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), HeaderView {
        private val titleTextView: TextView =
            itemView.findViewById<TextView>(R.id.calendar_header_base_text)
        private val countTextView: TextView =
            itemView.findViewById<TextView>(R.id.calendar_header_number_text)
        private val arrowImageView: ImageView =
            itemView.findViewById<ImageView>(R.id.calendar_header_arrow)
        private val containerView: View =
            itemView.findViewById<View>(R.id.calendar_header_container)

        override fun setTitle(title: String) {
            this.titleTextView.text = title
        }

        /**
         * Visibility is restored on each call because a recycled header may have had hideCount
         * applied.
         */
        override fun setCount(count: String) {
            this.countTextView.visibility = View.VISIBLE
            this.countTextView.text = count
        }

        override fun hideCount() {
            this.countTextView.visibility = View.GONE
        }

        override fun setBackground(background: Int) {
            this.containerView.setBackgroundResource(background)
        }

        override fun setClick(click: Function0<Unit>) {
            this.containerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    click.invoke()
                }
            })
        }

        /**
         * Open shows the arrow at 0 degrees and closed turns it to 180; visibility is restored
         * because hideArrow may have hidden it on an earlier bind.
         */
        override fun setIsOpen(isOpen: Boolean) {
            this.arrowImageView.visibility = View.VISIBLE
            this.arrowImageView.rotation = if (isOpen) 0.0f else 180.0f
        }

        override fun hideArrow() {
            this.arrowImageView.visibility = View.GONE
        }
    }
}
