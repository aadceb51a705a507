package fr.taltanix.enligne.technical.contract

import fr.taltanix.enligne.datas.models.LegacyEventModel

interface LegacyMarketContract {

    enum class MarketType {
        RANK, TWO_OUTCOMES, WIN_DRAW_WIN
    }

    companion object {
        // The type is taken from the style of the first market; a long two-outcome market with more than two outcomes is a ranking
        fun getMarketType(eventModel: LegacyEventModel): MarketType {
            // Calls must guarantee at least one market; an empty list throws here, which is why
            // getEventType checks first.
            return when (eventModel.marketModels[0].style) {
                "WIN_DRAW_WIN_HANDICAP", "WIN_DRAW_WIN" -> MarketType.WIN_DRAW_WIN
                "TWO_OUTCOME" -> MarketType.TWO_OUTCOMES
                "TWO_OUTCOME_LONG" -> if (eventModel.marketModels[0].outcomeModels.size <= 2) MarketType.TWO_OUTCOMES else MarketType.RANK
                else -> MarketType.RANK
            }
        }
    }
}
