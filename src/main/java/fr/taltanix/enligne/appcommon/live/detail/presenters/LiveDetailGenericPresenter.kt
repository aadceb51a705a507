/*
 * Presenter for the generic live-detail layout: it keeps AbstractLiveDetailPresenter's behaviour
 * for the given LiveModel and leaves bindHeader empty, so this layout binds no header fields.
 */
package fr.taltanix.enligne.appcommon.live.detail.presenters

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailContract
import fr.taltanix.enligne.appcommon.live.detail.contracts.LiveDetailGenericContract

class LiveDetailGenericPresenter(
    diConfig: DIConfig,
    data: LiveModel
) : AbstractLiveDetailPresenter<LiveDetailContract.View>(diConfig, data),
    LiveDetailGenericContract.Presenter {

    override fun bindHeader() {
    }
}
