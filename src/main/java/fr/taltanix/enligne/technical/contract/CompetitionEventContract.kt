/*
 * Contract for one event row in a competition list. The presenter fills it from a
 * LegacyEventModel. The view also takes the important-event image and text, and it can hide that
 * info and the market count.
 */
package fr.taltanix.enligne.technical.contract

import android.content.Context

import fr.taltanix.enligne.datas.models.LegacyEventModel

interface CompetitionEventContract {

    interface Presenter {
        fun onBindEvent(eventModel: LegacyEventModel)
    }

    interface View : LegacyImportantEventContract.View {
        fun hideImportantInfo()
        fun hideMarketNumber()
        fun setMarketNumber(marketNumber: String)
        fun setMarketName(marketName: String)
        fun setClick(view: (context: Context) -> Unit)
    }
}
