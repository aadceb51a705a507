/*
 * Filter list screen for sports, sport epts or competitions, configured entirely by fragment
 * arguments. newInstance packs the list, a type code and a sport name. onViewCreated builds the
 * header and the divided vertical list, chooses the adapter from the type code, wires select-all
 * and finally calls initFilterButtons, which subclasses override. Select-all and favourite choices
 * update the type's provider and restyle the matching buttons. These same callbacks are also
 * passed to the adapters through FilterItemSelectedListener.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.datas.CompetitionsFilterProvider
import fr.taltanix.enligne.datas.EptFilterProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.listeners.FilterItemSelectedListener
import fr.taltanix.enligne.ui.activities.AbstractFilterActivity
import fr.taltanix.enligne.ui.adapters.EptFilterAdapter
import fr.taltanix.enligne.ui.adapters.SportFilterAdapter
import fr.taltanix.enligne.ui.views.BaseTextView
import fr.taltanix.modules.core.ui.abstracts.CoreFragment

open class EptFilterFragment : CoreFragment(), FilterItemSelectedListener {
    /**
     * Assigned only in onViewCreated, and only when the type code matches a known type. selectAll
     * reads it, so it must be set before select-all can be tapped.
     */
    private lateinit var eptType: EptType

    companion object {
        const val EPT = "ept"
        const val EPTTYPE = "eptType"
        const val SPORTNAME = "sportName"

        /**
         * value is the code stored under EPTTYPE. provider holds the selection that selectAll
         * clears. SPORT and EPTSPORT share EptFilterProvider.instance.
         */
        enum class EptType(val value: Int, val provider: EptFilterProvider) {
            SPORT(1, EptFilterProvider.instance),
            EPTSPORT(2, EptFilterProvider.instance),
            EPTCOMPETITION(3, CompetitionsFilterProvider.instance)
        }

        fun newInstance(epts: ArrayList<EptModel>, eptType: EptType, sportName: String): EptFilterFragment {
            val args = Bundle()
            args.putParcelableArrayList(EPT, epts)
            args.putInt(EPTTYPE, eptType.value)
            args.putString(SPORTNAME, sportName)

            val fragment = EptFilterFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The header is set up before the list, using the arguments directly.
        initHeader()

        requireView().findViewById<RecyclerView>(R.id.sportfilter_recyclerview).layoutManager = LinearLayoutManager(this.activity)

        val itemDecorator = DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL)
        // The context and the separator drawable are both asserted non-null here.
        itemDecorator.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.grey_horizontal_separator)!!)
        requireView().findViewById<RecyclerView>(R.id.sportfilter_recyclerview).addItemDecoration(itemDecorator)

        val args = arguments
        if (args != null) {
            // getInt returns 0 when the key is missing. 0 matches no type, so no adapter is set
            // and eptType stays unassigned.
            val typeValue = args.getInt(EPTTYPE)

            if (typeValue == EptType.EPTSPORT.value) {
                eptType = EptType.SPORT

                // An absent list becomes empty. The host activity must be an
                // AbstractFilterActivity, otherwise the cast throws ClassCastException.
                requireView().findViewById<RecyclerView>(R.id.sportfilter_recyclerview).adapter = EptFilterAdapter(args.getParcelableArrayList(EPT) ?: listOf(), activity as AbstractFilterActivity, this, eptType.provider)
            } else if (typeValue == EptType.EPTCOMPETITION.value) {
                eptType = EptType.EPTCOMPETITION

                requireView().findViewById<RecyclerView>(R.id.sportfilter_recyclerview).adapter = EptFilterAdapter(args.getParcelableArrayList(EPT) ?: listOf(), activity as AbstractFilterActivity, this, eptType.provider)
            } else if (typeValue == EptType.SPORT.value) {
                eptType = EptType.SPORT

                // Plain sports use SportFilterAdapter, which is given no provider, unlike the
                // EptFilterAdapter branches.
                requireView().findViewById<RecyclerView>(R.id.sportfilter_recyclerview).adapter = SportFilterAdapter(args.getParcelableArrayList(EPT) ?: listOf(), activity as AbstractFilterActivity, this)
            }
        }

        requireView().findViewById<BaseTextView>(R.id.sportfilter_select_all).setOnClickListener { selectAll() }

        // Runs last, so overrides can rely on the header, the list and the select-all listener
        // already being in place.
        initFilterButtons()
    }

    open fun initHeader() {
        val args = arguments
        // The header gets the sport name and acts as a back button only when SPORTNAME was
        // supplied.
        if (args != null && args.containsKey(SPORTNAME)) {
            requireView().findViewById<BaseTextView>(R.id.sportfilter_header).text = args.getString(SPORTNAME)
            requireView().findViewById<BaseTextView>(R.id.sportfilter_header).setOnClickListener { activity!!.onBackPressed() }
        }
    }

    open fun initFilterButtons() {
        // By default both the favourite row and the select-all row are hidden. This also makes
        // onSelectAllEnabled and onSelectFavourite skip their restyling.
        requireView().findViewById<BaseTextView>(R.id.competfilter_fav)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.competfilter_fav_tick)?.visibility = View.GONE

        requireView().findViewById<BaseTextView>(R.id.sportfilter_select_all).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.sportfilter_select_all_tick).visibility = View.GONE
    }

    private fun selectAll() {
        // Favourite is cleared, select-all is highlighted, the type's provider selection is
        // emptied, and then every row is redrawn.
        onSelectFavourite(false)
        onSelectAllEnabled(true)

        eptType.provider.emptySelection()

        requireView().findViewById<RecyclerView>(R.id.sportfilter_recyclerview).adapter?.notifyDataSetChanged()
    }

    override fun onSelectAllEnabled(value: Boolean) {
        // Restyles only while select-all is visible: a white tick on dark gray when on, dark blue
        // on white when off.
        if (requireView().findViewById<BaseTextView>(R.id.sportfilter_select_all).visibility == View.VISIBLE) {
            requireView().findViewById<ImageView>(R.id.sportfilter_select_all_tick).visibility = if (value) View.VISIBLE else View.GONE
            requireView().findViewById<BaseTextView>(R.id.sportfilter_select_all).setBackgroundColor(
                    ContextCompat.getColor(activity!!, if (value) R.color.typo_dark_gray else R.color.white))
            requireView().findViewById<BaseTextView>(R.id.sportfilter_select_all).setTextColor(ContextCompat.getColor(activity!!, if (value) R.color.white else R.color.corpo_dark_blue))
        }
    }

    override fun onSelectFavourite(value: Boolean) {
        // Writes the favourite flag to the competitions provider whatever eptType is, even when
        // the button is hidden; only the styling depends on visibility.
        CompetitionsFilterProvider.instance.favoriteIsSelected = value

        if (requireView().findViewById<BaseTextView>(R.id.competfilter_fav)?.visibility == View.VISIBLE) {
            requireView().findViewById<ImageView>(R.id.competfilter_fav_tick)?.visibility = if (value) View.VISIBLE else View.GONE
            requireView().findViewById<BaseTextView>(R.id.competfilter_fav)?.setBackgroundColor(
                    ContextCompat.getColor(activity!!, if (value) R.color.typo_dark_gray else R.color.white))
            requireView().findViewById<BaseTextView>(R.id.competfilter_fav)?.setTextColor(ContextCompat.getColor(activity!!, if (value)  R.color.white else R.color.corpo_dark_blue))
        }
    }

    override fun getLayoutResource() = R.layout.fragment_ept_filter

    override fun initialize(view: View) {}
}
