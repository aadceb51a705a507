/*
 * Binds a competition event row with its market name, extra-market count, a click that opens the
 * event detail, and the important-event block. The important block is filled by
 * ImportantEventPresenter on this same view, so the view must also implement
 * LegacyImportantEventContract.View for that cast to succeed.
 */
package fr.taltanix.enligne.technical.presenter

import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.technical.contract.CompetitionEventContract
import fr.taltanix.enligne.technical.contract.LegacyImportantEventContract
import fr.taltanix.enligne.new_struct.platform.router.DetailRouter

class CompetitionEventPresenter(private val view: CompetitionEventContract.View) :
    CompetitionEventContract.Presenter {

    override fun onBindEvent(eventModel: LegacyEventModel) {
        view.setMarketName(eventModel.desc)
        // A count of 3 passes 2 into the localized event_nb_market format, while a count of 1 or
        // less hides the label.
        val numberMarket = eventModel.count - 1
        if (numberMarket > 0) {
            view.setMarketNumber(
                String.format(
                    AppApplication.application.getString(R.string.event_nb_market),
                    numberMarket
                )
            )
        } else {
            view.hideMarketNumber()
        }

        // The view must hand the click an AppCompatActivity as context, since it is cast before
        // the DetailRouter is built.
        view.setClick { context ->
            DetailRouter(context as AppCompatActivity).showDetail(eventModel.toEventModel())
        }

        if (eventModel.isImportant) {
            ImportantEventPresenter(view as LegacyImportantEventContract.View).onBindEventImportant(
                eventModel.importantInfo
            )
        } else {
            view.hideImportantInfo()
        }
    }
}
