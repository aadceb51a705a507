/*
 * Chooses the row layout type for an event and defines its presenter and a view holder that can
 * also show a date. getEventType combines the market type from LegacyMarketContract with the
 * event's isImportant flag to give one of six EventType values.
 */
package fr.taltanix.enligne.technical.contract

import fr.taltanix.enligne.datas.models.LegacyEventModel

interface LegacyEventContract {

    interface Presenter {
        fun onBindEvent(eventModel: LegacyEventModel)
    }

    enum class EventType {
        EVENT_RANK,
        EVENT_TWO_OUTCOMES,
        EVENT_WIN_DRAW_WIN,
        IMPORTANT_EVENT_RANK,
        IMPORTANT_EVENT_TWO_OUTCOMES,
        IMPORTANT_EVENT_WIN_DRAW_WIN
    }

    interface ViewHolder : LegacyCommonEventContract.View {
        fun setDate(date: String)
    }

    companion object {
        fun getEventType(eventModel: LegacyEventModel): EventType {
            // With null or empty markets the result is always EVENT_RANK, even for an important
            // event, and getMarketType, which reads the first market, is never called.
            return if (eventModel.marketModels != null && eventModel.marketModels.isNotEmpty()) {
                val marketType = LegacyMarketContract.getMarketType(eventModel)
                when (marketType) {
                    LegacyMarketContract.MarketType.WIN_DRAW_WIN -> {
                        if (eventModel.isImportant) {
                            EventType.IMPORTANT_EVENT_WIN_DRAW_WIN
                        } else {
                            EventType.EVENT_WIN_DRAW_WIN
                        }
                    }
                    LegacyMarketContract.MarketType.TWO_OUTCOMES -> {
                        if (eventModel.isImportant) {
                            EventType.IMPORTANT_EVENT_TWO_OUTCOMES
                        } else {
                            EventType.EVENT_TWO_OUTCOMES
                        }
                    }
                    else -> {
                        if (eventModel.isImportant) {
                            EventType.IMPORTANT_EVENT_RANK
                        } else {
                            EventType.EVENT_RANK
                        }
                    }
                }
            } else {
                // The important flag is ignored in this branch.
                EventType.EVENT_RANK
            }
        }
    }
}
