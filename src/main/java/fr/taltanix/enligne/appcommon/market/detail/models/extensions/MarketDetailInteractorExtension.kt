/*
 * Turns a market's outcomes into a grid of outcome indices for display, where -1 marks an empty
 * cell. The correct-score variant also reports which of its three columns received no outcome.
 */
package fr.taltanix.enligne.appcommon.market.detail.models.extensions

import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.outcome.common.models.OutcomeModel

/**
 * Each outcome gets its own one-column row holding its index, so three outcomes give
 * [[0],[1],[2]].
 */
internal fun MarketDetailContract.Interactor.getClassicMatrix(outcomes: List<OutcomeModel>): List<Array<Int>> {
  val matrix = mutableListOf<Array<Int>>()
  val numColumn = 1
  for (i in outcomes.indices) {
    val line = Array(numColumn) { 0 }
    for (j in line.indices) {
      line[j] = i
    }
    matrix.add(line)
  }
  return matrix
}

internal fun MarketDetailContract.Interactor.getCorrectScoreMatrix(outcomes: List<OutcomeModel>): Pair<List<Array<Int>>, List<Int>> {
  val matrix = mutableListOf<Array<Int>>()
  val emptyColumn = mutableListOf<Int>()

  val numColumn = 3
  val counters = Array(numColumn) { 0 }

  var listOutcome: Array<Int>? = null
  outcomes.forEachIndexed { index, outcome ->
    val correctScoreMarket = when (outcome.team) {
      "1" -> 0
      "X" -> 1
      "2" -> 2
      else -> 3
    }
    if (correctScoreMarket == 3) {
      listOutcome = Array(numColumn) { if (it == 1) index else -1 }
    } else {
      // counters[c] is the next free row in column c, and a row of -1 is appended only when a
      // column outgrows the grid. For example, teams 1,1,X,2 give rows [0,2,3] and [1,-1,-1].
      if (counters[correctScoreMarket] >= matrix.size) {
        matrix.add(Array(numColumn) { -1 })
      }
      matrix[counters[correctScoreMarket]++][correctScoreMarket] = index
    }
  }
  listOutcome?.let {
    matrix.add(it)
  }

  // A counter still at 0 means its column got nothing: with no "2" outcome, emptyColumn is [2].
  counters.forEachIndexed { index, value ->
    when (value) {
      0 -> emptyColumn.add(index)
      else -> {}
    }
  }
  return Pair(matrix, emptyColumn)
}
