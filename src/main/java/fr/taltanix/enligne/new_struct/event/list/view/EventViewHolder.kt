/*
 * Adds a date field to the shared event row binding, using the inherited setText so that a blank
 * date is hidden with GONE and any other date is shown.
 */
package fr.taltanix.enligne.new_struct.event.list.view

import android.view.View
import android.widget.TextView
import fr.taltanix.enligne.R
import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.technical.contract.LegacyEventContract

open class EventViewHolder(view: View) : AbstractEventViewHolder(view),
    LegacyEventContract.ViewHolder,
    EventContract.ViewHolder {

    private var boxDate: TextView = itemView.findViewById(R.id.box_date)

    override fun setDate(date: String) {
        setText(date, boxDate)
    }
}
