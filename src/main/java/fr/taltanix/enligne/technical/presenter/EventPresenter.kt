/*
 * Binds a regular event row by first delegating the shared fields to CommonEventPresenter. It then
 * adds the relative date and a click that opens the event detail.
 */
package fr.taltanix.enligne.technical.presenter

import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.new_struct.platform.router.DetailRouter
import fr.taltanix.enligne.technical.contract.LegacyCommonEventContract
import fr.taltanix.enligne.technical.contract.LegacyEventContract

class EventPresenter(private val view: LegacyEventContract.ViewHolder): LegacyEventContract.Presenter{

    override fun onBindEvent(eventModel: LegacyEventModel) {

        // The view must also implement LegacyCommonEventContract.View, as it is cast before
        // delegation.
        CommonEventPresenter(view as LegacyCommonEventContract.View).onBindEvent(eventModel)

        view.setDate(eventModel.relativeDate)
        // The context must be an AppCompatActivity, and toEventModel runs only when the row is
        // clicked.
        view.setClick { context ->
            val router = DetailRouter(context as AppCompatActivity)

            router.showDetail(
                eventModel.toEventModel()
            )
        }
    }
}
