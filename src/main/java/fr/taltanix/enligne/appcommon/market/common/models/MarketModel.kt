/*
 * Wraps one market decoded from JSON, turning its nullable serialized fields into non-null getters
 * with defaults and deriving a display type from the style text and the number of outcomes. parse
 * decodes the JSON and then sets the id from its argument. update copies another model's fields
 * and refreshes matching outcomes in place.
 */
package fr.taltanix.enligne.appcommon.market.common.models

import fr.taltanix.enligne.appcommon.market.common.models.extensions.getOutcome
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration

@Serializable
data class MarketModel(
    @SerialName("id") private var _id: Long? = null,
    @SerialName("desc") private var _desc: String? = null,
    @SerialName("pos") private var _pos: Int? = null,
    @SerialName("cashout") private var _cashout: Boolean? = null,
    @SerialName("marketTypeDisplayGroupIds") protected var _marketTypeDisplayGroupIds: List<Int>? = null,
    @SerialName("flags") private var _flags: List<String>? = null,
    @SerialName("parent") private var _parent: String? = null,
    @SerialName("style") private var _style: String? = null,
    @SerialName("period") private var _period: String? = null
) {

	companion object {

		const val CORRECT_SCORE = "CORRECT_SCORE"
		const val TWO_OUTCOME = "TWO_OUTCOME"
		const val WIN_DRAW_WIN = "WIN_DRAW_WIN"

		fun parse(id: Long, json: String): MarketModel {
			// Non-strict mode tolerates keys the model does not declare; apply runs after
			// decoding, so the id argument replaces any decoded id.
			return Json(JsonConfiguration.Stable.copy(strictMode = false)).parse(serializer(), json).apply {
				this._id = id
			}
		}

	}

	// PROPERTIES
	val id get() = _id ?: -1L
	val desc get() = _desc ?: ""
	val pos get() = _pos ?: 0
	val isCashoutable get() = (_cashout ?: false)
	val marketTypeDisplayGroupIds get() = _marketTypeDisplayGroupIds ?: emptyList()
	val flags get() = _flags ?: emptyList()
	val parent get() = _parent ?: ""
	/**
	 * Branches are checked in order, so a style containing both WIN_DRAW_WIN and CORRECT_SCORE
	 * gives WIN_DRAW_WIN. A TWO_OUTCOME style with three outcomes, or a null style, falls through
	 * to RANK.
	 */
	val style get() = _style.let {
		when {
			it?.contains(WIN_DRAW_WIN) == true -> {
				MarketListContract.MarketType.WIN_DRAW_WIN
			}
			it?.contains(CORRECT_SCORE) == true -> {
				MarketListContract.MarketType.CORRECT_SCORE
			}
			it?.contains(TWO_OUTCOME) == true && outcomes.size <= 2 -> {
				MarketListContract.MarketType.TWO_OUTCOMES
			}
			else -> {
				MarketListContract.MarketType.RANK
			}
		}
	}
	val period get() = _period ?: ""
	val isSuspended get() = flags.contains("suspended")
	val isHidden get() = flags.contains("hidden")
			|| flags.contains("unpriced")
			|| flags.contains("hiddenOutcomes")
			|| flags.contains("closed")
			|| flags.contains("settled")
			|| flags.contains("resulted")
	val outcomes = mutableListOf<OutcomeModel>()

	// MISC
	private fun set(marketModel: MarketModel) {
		_desc = marketModel._desc
		_pos = marketModel._pos
		_cashout = marketModel._cashout
		_marketTypeDisplayGroupIds = marketModel._marketTypeDisplayGroupIds
		_flags = marketModel._flags
		_parent = marketModel._parent
		_style = marketModel._style
		_period = marketModel._period
	}

	fun update(marketModel: MarketModel){
		set(marketModel)
		updateOutcomes(marketModel.outcomes)
	}

	/**
	 * Each incoming row is matched with getOutcome on row.id; rows with no match are skipped, so
	 * this never adds or removes outcomes.
	 */
	private fun updateOutcomes(diff: List<OutcomeModel>) {
		diff.forEach { row ->
			this.getOutcome(row.id)?.let { target ->
				target.update(row)
			}
		}
	}
}
