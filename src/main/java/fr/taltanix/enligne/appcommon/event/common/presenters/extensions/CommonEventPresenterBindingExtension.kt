/*
 * Extension functions on the common event binder that copy an EventModel's fields into a row view
 * holder and pick the image for an important-info view holder.
 */
package fr.taltanix.enligne.appcommon.event.common.presenters.extensions

import fr.taltanix.enligne.appcommon.event.common.contracts.CommonEventContract
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.common.models.ImportantInfoModel
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract

fun CommonEventContract.Binder.bindCommonEvent(view: CommonEventContract.ViewHolder, eventModel: EventModel, teamSeparator: String) {
    view.setLeague(eventModel.path.league)
    view.setCombiBoost(eventModel.promos.isNotEmpty())
    // Streaming takes priority: when there is a stream reference, only the streaming badge is
    // shown and the channel is left unset.
    when {
        eventModel.streamRef.isNotBlank() -> view.showStreaming(true)
        eventModel.tvChannel.isNotBlank() -> view.setChannel(eventModel.tvChannel.toUpperCase())
        else -> view.setChannel("")
    }
    // The number shown leaves out one market. For example, a count of 5 shows "+4", and a count of
    // 1 or less shows nothing.
    if (eventModel.count - 1 > 0) {
        view.setMarketNumber("+${eventModel.count - 1}")
    } else {
        view.setMarketNumber("")
    }
    // The match is case-sensitive, so "A vs B" with separator "-" becomes "A - B".
    view.setMatchLabel(eventModel.desc.replace(" vs ", " $teamSeparator ", false))
    view.setSportIcon(eventModel.code)
}

fun CommonEventContract.Binder.bindImportantInfo(view: ImportantEventContract.ViewHolder, importantInfoModel: ImportantInfoModel, mediaUrl: String) {
    // The media URL and the image are joined with no separator added.
    if (importantInfoModel.image.isBlank()) {
        view.setErrorImage()
    } else {
        view.setImportantImage("$mediaUrl${importantInfoModel.image}")
    }
}
