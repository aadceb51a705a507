/*
 * Adapts a presenter-driven competition list to a RecyclerView; it holds no list data itself, and
 * every row's count, type and content come from the presenter. getItemViewType turns each
 * position's CompetitionType into its ordinal. onCreateViewHolder inflates a layout for that
 * ordinal. onBindViewHolder casts the holder back to the matching contract interface and hands it
 * to the presenter, which fills the row by calling the holder's setters. The three ordinal
 * mappings must stay in step, because each cast in onBindViewHolder relies on the holder class
 * chosen at creation.
 */
package fr.taltanix.enligne.ui.adapters

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import fr.taltanix.enligne.R
import fr.taltanix.enligne.new_struct.outcome.view.OutcomeView
import fr.taltanix.enligne.technical.contract.CompetitionContract
import fr.taltanix.enligne.technical.contract.CompetitionEventContract
import fr.taltanix.enligne.technical.contract.FooterContract
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.enligne.technical.contract.LegacyOutcomeContract
import fr.taltanix.enligne.technical.contract.NoDataContract
import fr.taltanix.enligne.ui.adapters.viewholders.FooterViewHolder
import fr.taltanix.enligne.ui.adapters.viewholders.NoDataViewHolder
import fr.taltanix.enligne.ui.animations.CircularAnimation
import fr.taltanix.enligne.ui.views.BaseTextView

class CompetitionAdapter(private val presenter: CompetitionContract.Presenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        // Any ordinal not matched above falls to MoreViewHolder, so MORE has no explicit branch
        // here. An unlisted type would also get this holder, but onBindViewHolder would leave it
        // unbound.
        return when {
            viewType == CompetitionContract.CompetitionType.HEADER.ordinal -> {

                HeaderViewHolder(layoutInflater.inflate(R.layout.item_competition, parent, false))
            }

            viewType == CompetitionContract.CompetitionType.FOOTER.ordinal -> {

                FooterViewHolder(layoutInflater.inflate(R.layout.footer_view, parent,false))
            }

            viewType == CompetitionContract.CompetitionType.NO_DATA.ordinal -> {

                NoDataViewHolder(layoutInflater.inflate(R.layout.empty_data_view, parent, false))
            }

            viewType == CompetitionContract.CompetitionType.OUTCOME.ordinal -> {

                BetViewHolder(layoutInflater.inflate(R.layout.item_bet, parent, false))
            }

            viewType == CompetitionContract.CompetitionType.EVENT.ordinal -> {

                BetTypeViewHolder(layoutInflater.inflate(R.layout.item_bet_type, parent, false))
            }
            else -> {

                MoreViewHolder(layoutInflater.inflate(R.layout.item_more_bet, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return presenter.getItemCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // itemViewType is the ordinal returned by getItemViewType for this holder. FOOTER is
        // initialised without the presenter, and NO_DATA is bound without a position.
        when (holder.itemViewType) {

            CompetitionContract.CompetitionType.HEADER.ordinal -> {
                presenter.onBindCompetitionData(position, holder as CompetitionContract.HeaderView)
            }
            CompetitionContract.CompetitionType.FOOTER.ordinal -> {
                (holder as FooterContract.View).init()
            }
            CompetitionContract.CompetitionType.NO_DATA.ordinal -> {
                presenter.onBindCompetitionData(holder as NoDataContract.View)
            }
            CompetitionContract.CompetitionType.EVENT.ordinal -> {
                presenter.onBindCompetitionData(position, holder as CompetitionEventContract.View)
            }
            CompetitionContract.CompetitionType.OUTCOME.ordinal -> {
                // The generic argument is erased at runtime, so this cast checks only
                // GenericContract.ViewHolder. The type argument is trusted from the OUTCOME
                // mapping in onCreateViewHolder.
                presenter.onBindCompetitionData(position, holder as GenericContract.ViewHolder<LegacyOutcomeContract.View>)
            }
            CompetitionContract.CompetitionType.MORE.ordinal -> {
                presenter.onBindCompetitionData(position, holder as CompetitionContract.MoreView)
            }
        }
    }

    /**
     * View type ids are enum ordinals, so reordering CompetitionType changes the ids. Creation and
     * binding still agree because both compare against the same ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return presenter.getCompetitionType(position).ordinal
    }

    inner class BetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericContract.ViewHolder<LegacyOutcomeContract.View> {

        private val outcome = itemView.findViewById<fr.taltanix.enligne.new_struct.outcome.view.OutcomeView>(R.id.outcome)

        internal val boxOverlay = itemView.findViewById<FrameLayout>(R.id.item_box_overlay)

        /**
         * Every event except ACTION_UP returns true, which consumes ACTION_DOWN so the gesture's
         * later events keep arriving. On UP, the circular animation is centred at the touch point,
         * given in the item's own coordinates, and the callback runs. A cancelled gesture never
         * reaches UP, so no click fires. The cast requires the item's context to be an Activity.
         */
        override fun setClick(click: (activity: Context) -> Unit) {
            itemView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            CircularAnimation.showCircularAnimation(boxOverlay, event.x.toInt(), event.y.toInt())
                            click.invoke(itemView.context as Activity)
                            return false
                        }
                    }
                    return true
                }
            })
        }

        /**
         * The presenter drives the OutcomeView through LegacyOutcomeContract.View rather than
         * through this holder directly.
         */
        override val view: LegacyOutcomeContract.View get() {
            return outcome
        }

        /**
         * Every case sets a background, because recycled holders keep the previous one. Only
         * BOTTOM gets the shaped white drawable; ALONE, TOP and MIDDLE all use plain white.
         */
        override fun setRelativePosition(relativePosition: GenericContract.RelativePosition) {

            when (relativePosition) {

                GenericContract.RelativePosition.ALONE -> {
                    itemView.setBackgroundResource(R.color.white)
                }

                GenericContract.RelativePosition.TOP -> {
                    itemView.setBackgroundResource(R.color.white)
                }

                GenericContract.RelativePosition.MIDDLE -> {
                    itemView.setBackgroundResource(R.color.white)
                }

                GenericContract.RelativePosition.BOTTOM -> {
                    itemView.setBackgroundResource(R.drawable.white_shape_bottom)
                }
            }
        }
    }

    /**
     * Renders one market or event row: its title, an optional market count, an optional important
     * image and description, and the same touch-and-animate click handling as BetViewHolder.
     */
    inner class BetTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CompetitionEventContract.View {

        private val importantImage: ImageView = itemView.findViewById(R.id.ibt_important_image)
        private val title: BaseTextView = itemView.findViewById(R.id.text)
        private val importantDescription: BaseTextView = itemView.findViewById(R.id.ibt_important_description)
        internal val boxOverlay: FrameLayout = itemView.findViewById(R.id.item_box_overlay)
        private val nbMarket: TextView = itemView.findViewById(R.id.nb_market)

        override fun setMarketName(marketName: String) {
            title.text = marketName
        }
        /**
         * Shows the count; hideMarketNumber hides it. On each bind the presenter needs to call one
         * of the two, or a reused holder keeps the last state.
         */
        override fun setMarketNumber(marketNumber: String) {
            nbMarket.text = marketNumber
            nbMarket.visibility = View.VISIBLE
        }

        override fun hideMarketNumber() {
            nbMarket.visibility = View.GONE
        }

        override fun setClick(click: (activity: Context) -> Unit) {
            itemView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            CircularAnimation.showCircularAnimation(boxOverlay, event.x.toInt(), event.y.toInt())
                            click.invoke(itemView.context as Activity)
                            return false
                        }
                    }
                    return true
                }
            })
        }

        /**
         * The view is made visible before the load starts, so the dark blue placeholder shows
         * while loading. A failed load leaves the same red colour that setErrorImage uses. Binding
         * the request to itemView ties it to that view's lifecycle.
         */
        override fun setImportantImage(url: String) {

            importantImage.visibility = View.VISIBLE

            Glide.with(itemView)
                    .load(url)
                    .apply(RequestOptions()
                            .placeholder(R.color.corpo_dark_blue)
                            .error(R.color.corpo_red))
                    .into(importantImage)
        }

        override fun setErrorImage() {
            importantImage.visibility = View.VISIBLE
            importantImage.setImageResource(R.color.corpo_red)
        }

        /**
         * The description has its own visibility, independent of the image, so either one can be
         * shown alone after hideImportantInfo.
         */
        override fun setDescription(description: String) {
            importantDescription.text = description
            importantDescription.visibility = View.VISIBLE
        }

        /**
         * Hides both important views. setImportantImage, setErrorImage and setDescription each
         * make only their own view visible again.
         */
        override fun hideImportantInfo() {
            importantImage.visibility = View.GONE
            importantDescription.visibility = View.GONE
        }
    }

    /**
     * Renders the collapsible competition header: title, count, sport icon, arrow state,
     * background and top margin, all set by the presenter.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), CompetitionContract.HeaderView {

        private val titleTextView: TextView = itemView.findViewById(R.id.name_competition)
        private val countTextView: TextView = itemView.findViewById(R.id.nb_bets)
        private val arrowImageView: ImageView = itemView.findViewById(R.id.ico_collaps)
        private val picto: ImageView = itemView.findViewById(R.id.header_sport_icon)

        override fun setTitle(title: String) {
            titleTextView.text = title
        }

        /**
         * The count is made visible here, and nothing in this holder hides it again.
         */
        override fun setCount(count: String) {
            countTextView.visibility = View.VISIBLE
            countTextView.text = count
        }

        override fun setBackground(background: Int) {
            itemView.setBackgroundResource(background)
        }

        /**
         * This is a plain click listener, unlike the touch listeners of the bet rows, so it plays
         * no animation and needs no Activity.
         */
        override fun setClick(click: () -> Unit) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    click.invoke()
                }
            })
        }

        /**
         * An open header shows the arrow at 0 degrees; a closed one turns it 180 degrees.
         */
        override fun setIsOpen(isOpen: Boolean) {
            when (isOpen) {
                true -> {
                    arrowImageView.rotation = 0f
                }
                else -> {
                    arrowImageView.rotation = 180f
                }
            }
        }

        override fun setSportIcon(sportIcon: String) {
            // The drawable is looked up by name at runtime in this app's package. getIdentifier
            // returns 0 when no drawable has that name.
            picto.setImageResource(itemView.resources.getIdentifier(sportIcon, "drawable", itemView.context.packageName))
        }

        override fun setMarginTop(top: Int) {
            // The argument is in dp and is converted with the display density. For example, top =
            // 8 on a density-2.0 screen gives 16 px. Assigning layoutParams back requests a new
            // layout. The cast assumes the item is attached through RecyclerView.LayoutParams.
            val marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top.toFloat(), itemView.resources.displayMetrics).toInt()
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            params.topMargin = marginPx
            itemView.layoutParams = params
        }
    }

    /**
     * Renders the "more" row: one text line plus a click callback supplied by the presenter.
     */
    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), CompetitionContract.MoreView {

        private val contentView: TextView = itemView.findViewById(R.id.text)
        private val moreBetContainer: View = itemView.findViewById(R.id.item_more_bet_container)

        override fun setContent(content: String) {
            contentView.text = content
            // Resource id 0 clears the container's background. The bottom-rounded white shape is
            // then drawn on the text view instead, so the row looks like the closing edge of the
            // block above it.
            moreBetContainer.setBackgroundResource(0)
            contentView.background = ContextCompat.getDrawable(itemView.context, R.drawable.white_shape_bottom)
        }

        override fun setClick(click: () -> Unit) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    click.invoke()
                }
            })
        }
    }
}
