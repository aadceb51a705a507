/*
 * Fetches advert data for a list of advert types, keeps it in memory, and turns it into display,
 * binding and click behaviour for the view and its view holders. Until a fetch succeeds the map is
 * empty, so shouldDisplay returns false, binding sets no image and clicks do nothing. Results
 * reach the map and the view only through doInMain. A click sends a tracking promotion and then
 * routes the advert url.
 */
package fr.taltanix.enligne.appcommon.advert.presenters

import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.advert.models.AdvertModel
import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.appcommon.platform.impl.CommonScope
import fr.taltanix.enligne.appcommon.platform.impl.doInMain
import fr.taltanix.enligne.appcommon.trackings.atinternet.AdvertTracking
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

import kotlinx.coroutines.launch

class AdvertPresenter(
    private val advertInteractor: AdvertContract.Interactor,
    private val trackingPageInteractor: TrackingContract.Interactor,
    private val webviewRouter: RouterContract.Webview,
    private val deeplinkRouter: RouterContract.Deeplink
) : BasePresenter<AdvertContract.View>(), AdvertContract.Presenter {

    /**
     * This map is replaced as a whole on each successful fetch and is never edited in place.
     */
    private var data = mapOf<AdvertContract.AdvertType, AdvertModel>()

    /**
     * The result is true only when both attachment and url are non-blank; a type missing from the
     * map yields null, which counts as blank.
     */
    override fun shouldDisplay(type: AdvertContract.AdvertType): Boolean =
        !data[type]?.attachment.isNullOrBlank() &&
        !data[type]?.url.isNullOrBlank()


    override fun getAdvertData(types: List<AdvertContract.AdvertType>) {
        // Any job still running is cancelled first, so only the newest request is meant to update
        // data.
        job?.cancel()

        job = CommonScope().launch {
            when (val result = advertInteractor.getAdvert(types)) {
                is PselResult.PselSuccess -> {
                    // The map is assigned before updateAdvertData so the view reads the new
                    // adverts when it refreshes.
                    doInMain {
                        data = result.value
                        view?.updateAdvertData()
                    }
                }
                is PselResult.PselFailure -> {
                    doInMain { view?.errorAdvertData(result.message) }
                }
            }
        }
    }

    override fun onBindAdvertData(holder: AdvertContract.ViewHolder, type: AdvertContract.AdvertType) {
        val advert = data[type]

        // The holder gets the presenter and type even when no image is bound.
        holder.setPresenterEvent(this, type)

        // The non-null assertion below is only reached after this check has shown that advert
        // exists.
        if (!advert?.attachment.isNullOrBlank()) {
            holder.bindImage(advert!!.attachment)
        }
    }

    override fun onClick(type: AdvertContract.AdvertType) {
        data[type]?.let { advert ->
            AdvertTracking(advert, true).also {
                trackingPageInteractor.send(it.promotion)
            }

            // A url with this prefix goes to the deeplink router. Every other url, blank ones
            // included, opens in a webview titled with the advert name.
            if (advert.url.startsWith("parionsweb://")){
                deeplinkRouter.showView(advert.url)
            } else {
                webviewRouter.showWebview(advert.url, advert.name)
            }
        }
    }
}
