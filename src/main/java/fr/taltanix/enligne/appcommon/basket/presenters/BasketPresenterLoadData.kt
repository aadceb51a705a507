package fr.taltanix.enligne.appcommon.basket.presenters

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import fr.taltanix.enligne.appcommon.basket.models.interactors.BasketInteractor
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.impl.doInMain

// Fetches the basket data, showing the loader on the main thread meanwhile,
// then hands the result over on the main thread.
internal suspend fun BasketPresenter.fetchLoadedData(
    reason: BasketContract.SimulateReason, cartCount: (PselResult.PselSuccess<BasketInteractor.Model>) -> Unit
) = interactor.fetchData({ doInMain { runLoader() } }).let { result ->
    doInMain { ReceiveLoadDataResultAction(this, reason, cartCount, result)() }
}
