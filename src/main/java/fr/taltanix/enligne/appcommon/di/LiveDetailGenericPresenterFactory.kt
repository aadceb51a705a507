/*
 * Creates a LiveDetailGenericPresenter for one live event, passed in by the caller through
 * DIParameters.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.presenters.LiveDetailGenericPresenter

internal class LiveDetailGenericPresenterFactory(private val di: DIConfig) : (DIParameters) -> LiveDetailGenericPresenter {
    override fun invoke(parameters: DIParameters): LiveDetailGenericPresenter {
        // Destructuring takes the first parameter, so callers must supply a LiveModel in that
        // position.
        val (model: LiveModel) = parameters
        // The presenter receives the whole DIConfig rather than resolved dependencies.
        return LiveDetailGenericPresenter(di, model)
    }
}
