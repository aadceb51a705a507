/*
 * Translates live and event categories into the match screen's own MatchType values, one case per
 * source constant. Both functions are extensions on MatchContract.Presenter, so they need a
 * presenter receiver, though neither reads any presenter state.
 */
package fr.taltanix.enligne.appcommon.match.presenter.extensions

import fr.taltanix.enligne.appcommon.event.list.contracts.EventContract
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.match.contracts.MatchContract
import fr.taltanix.enligne.appcommon.match.contracts.MatchContract.MatchType

/**
 * The when has no else branch and is used as a value, so it must cover every LiveType; a new
 * LiveType constant fails compilation until it is mapped here, e.g. IMPORTANT_LIVE_RANK yields
 * MatchType.IMPORTANT_LIVE_RANK.
 */
fun MatchContract.Presenter.getMatchTypeByLiveType(liveType: LiveContract.LiveType) = when (liveType) {
    LiveContract.LiveType.LIVE_RANK ->  MatchType.LIVE_RANK
    LiveContract.LiveType.LIVE_TWO_OUTCOMES -> MatchType.LIVE_TWO_OUTCOMES
    LiveContract.LiveType.LIVE_WIN_DRAW_WIN ->  MatchType.LIVE_WIN_DRAW_WIN
    LiveContract.LiveType.IMPORTANT_LIVE_RANK -> MatchType.IMPORTANT_LIVE_RANK
    LiveContract.LiveType.IMPORTANT_LIVE_TWO_OUTCOMES-> MatchType.IMPORTANT_LIVE_TWO_OUTCOMES
    LiveContract.LiveType.IMPORTANT_LIVE_WIN_DRAW_WIN -> MatchType.IMPORTANT_LIVE_WIN_DRAW_WIN
}

/**
 * Same one-to-one mapping for EventType, keeping regular and IMPORTANT variants distinct.
 */
fun MatchContract.Presenter.getMatchTypeByEventType(eventType: EventContract.EventType) = when (eventType) {
    EventContract.EventType.EVENT_RANK ->  MatchType.EVENT_RANK
    EventContract.EventType.EVENT_TWO_OUTCOMES -> MatchType.EVENT_TWO_OUTCOMES
    EventContract.EventType.EVENT_WIN_DRAW_WIN ->  MatchType.EVENT_WIN_DRAW_WIN
    EventContract.EventType.IMPORTANT_EVENT_RANK -> MatchType.IMPORTANT_EVENT_RANK
    EventContract.EventType.IMPORTANT_EVENT_TWO_OUTCOMES-> MatchType.IMPORTANT_EVENT_TWO_OUTCOMES
    EventContract.EventType.IMPORTANT_EVENT_WIN_DRAW_WIN -> MatchType.IMPORTANT_EVENT_WIN_DRAW_WIN
}
