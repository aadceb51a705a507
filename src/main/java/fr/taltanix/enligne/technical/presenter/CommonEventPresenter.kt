/*
 * Fills a common event row from a LegacyEventModel in one pass. It pushes each display value to
 * the view: red dot and live flag both off, combi-boost flag, league, either streaming or a TV
 * channel, the extra-market count, the match label and the sport icon.
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.datas.models.LegacyEventModel
import fr.taltanix.enligne.technical.contract.LegacyCommonEventContract
import fr.taltanix.enligne.technical.proxies.CatalogProxy

class CommonEventPresenter(private val view: LegacyCommonEventContract.View) : LegacyCommonEventContract.Presenter {

    override fun onBindEvent(eventModel: LegacyEventModel) {
        view.displayRedDot(false)
        view.showDirect(false)

        view.setCombiBoost(eventModel.promos.isNotEmpty())

        eventModel.path.apply {
            // A null league is shown as an empty string.
            view.setLeague(league ?: "")
        }

        // A non-blank stream reference takes priority over TV info. Otherwise the channel is shown
        // only when the event is on TV and has a non-empty channel, and any other case clears it
        // with an empty string.
        if(eventModel.streamRef.isNotBlank()){
            view.setStreaming()
        } else if(eventModel.isOnTv && eventModel.tvChannel != null && eventModel.tvChannel.isNotEmpty()){
            view.setChannel(eventModel.tvChannel)
        } else {
            view.setChannel("")
        }

        // The count includes the main market, so a count of 4 shows "+3", while a count of 1 or
        // less shows an empty label.
        val numberMarket = eventModel.count - 1
        if(numberMarket > 0){
            view.setMarketNumber(String.format("+%d", numberMarket))
        }
        else{
            view.setMarketNumber("")
        }

        // Only the exact " vs " with spaces on both sides is replaced by the catalog's team
        // separator.
        view.setMatchLabel(eventModel.desc.replace(" vs ", " ${CatalogProxy().teamSeparator} "))

        view.setSportIcon(eventModel.code)
    }
}
