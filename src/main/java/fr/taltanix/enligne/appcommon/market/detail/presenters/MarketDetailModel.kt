/*
 * Holds one market with its outcome grid, column labels, empty columns and optional expand state.
 */
package fr.taltanix.enligne.appcommon.market.detail.presenters

import fr.taltanix.enligne.appcommon.market.common.models.MarketModel

data class MarketDetailModel(
  val market: MarketModel,
  val columnLabels: List<String>,
  val outcomeMarix: List<Array<Int>>,
  val emptyColumn: List<Int>,
  val isOpen: Boolean?
)
