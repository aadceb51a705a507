/*
 * Presents a list of markets, each made of a header row, outcome rows and an optional "more" row.
 * The list can be addressed by a flat position or by a (section, row) pair. refreshData pulls
 * markets and filters from the interactor and rebuilds a flat-to-section mapping. It then tells
 * the view either the rows inserted or removed by a tap, or to redraw everything. Outcome cells
 * are filled through the outcome presenter using the indices stored in each market's grid.
 */
package fr.taltanix.enligne.appcommon.market.detail.presenters

import fr.taltanix.enligne.appcommon.base.presenters.BasePresenter
import fr.taltanix.enligne.appcommon.context.models.ContextOutcomeModel
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel
import fr.taltanix.enligne.appcommon.market.detail.contracts.MarketDetailContract
import fr.taltanix.enligne.appcommon.market.list.contracts.MarketListContract
import fr.taltanix.enligne.appcommon.outcome.common.contracts.OutcomeContract
import kotlin.math.abs

internal class MarketDetailPresenter(
  private val interactor: MarketDetailContract.Interactor,
  private val outcomePresenter: OutcomeContract.Presenter
) : BasePresenter<MarketDetailContract.View>(),
  MarketDetailContract.Presenter {

  /**
   * tap(position) sets this and then also sets tappedPositionSectionRow via tap(section,row).
   * refreshData checks this one first and clears both afterwards.
   */
  private var tappedPosition: Int? = null
  private var tappedPositionSectionRow: Pair<Int, Int>? = null
  private var data = listOf<MarketDetailModel>()
  private var filterData = listOf<FilterModel>()
  /**
   * Maps a flat row to (section, row). A null row is the header, 0 until size-1 are outcome rows,
   * and size is the "more" row. For example, one market with a 2-row grid and non-null isOpen
   * gives 0:(0,null), 1:(0,0), 2:(0,1), 3:(0,2).
   */
  private val mapping = mutableMapOf<Int, Pair<Int, Int?>>()

  override fun getCount(): Int = mapping.size

  override fun getSectionCount(): Int = data.size

  override fun getFilterCount(): Int = filterData.size

  override fun refreshData() {
    // Counts are captured before data is replaced so the change caused by a tap can be measured.
    val numOfRowsBeforeUpdate = getCount()
    val currentNumOfRowsForExpandedSection =
      tappedPositionSectionRow?.let { getRowCount(it.first) } ?: -1

    data = interactor.getMarkets()
    filterData = interactor.getFilters()

    // Refresh mapping
    mapping.clear()

    var index = 0
    data.forEachIndexed { i, model ->
      mapping[index++] = Pair(i, null)
      model.outcomeMarix.indices.forEach { j ->
        mapping[index++] = Pair(i, j)
      }
      // The "more" row exists only when isOpen is non-null, matching getRowCount.
      model.isOpen?.let {
        mapping[index++] = Pair(i, model.outcomeMarix.size)
      }
    }

    when {
      tappedPosition != null -> {
        val position: Int = tappedPosition!!
        // For example, 10 rows before and 14 after gives 4 rows inserted at the tapped position,
        // reported in section 0.
        val positionDiffNumRows = getCount() - numOfRowsBeforeUpdate
        updateMarketWithDiff(positionDiffNumRows, 0, position)
      }
      tappedPositionSectionRow != null -> {
        val position = tappedPositionSectionRow!!
        val positionDiffNumberOfRowsCurrentSection =
          getRowCount(position.first) - currentNumOfRowsForExpandedSection
        updateMarketWithDiff(positionDiffNumberOfRowsCurrentSection, position.first, position.second)
      }
      else -> view?.updateMarkets()
    }
  }

  /**
   * A positive diff reports insertion at position. Otherwise |diff| rows ending at position are
   * reported removed: diff -3 at position 8 removes 3 rows starting at 5. A zero diff reports
   * removing 0 rows.
   */
  private fun updateMarketWithDiff(diff: Int, sectionPosition: Int, position: Int) {
    if (diff > 0) {
      view?.updateMarkets(sectionPosition, position, diff, true)
    } else {
      view?.updateMarkets(sectionPosition, position - abs(diff), abs(diff), false)
    }
    tappedPosition = null
    tappedPositionSectionRow = null
  }

  override fun getRowCount(atSection: Int): Int {
    val data = data[atSection]
    val more = if (data.isOpen != null) 1 else 0
    return data.outcomeMarix.size + more
  }

  override fun getCellType(marketPosition: Int, position: Int): MarketDetailContract.CellType {
    val data = data[marketPosition]
    // Any row past the outcome grid is the "more" row.
    return if (position >= data.outcomeMarix.size) {
      MarketDetailContract.CellType.MORE
    } else {
      when (data.market.style) {
        MarketListContract.MarketType.CORRECT_SCORE -> MarketDetailContract.CellType.OUTCOME_CORRECT_SCORE
        else -> MarketDetailContract.CellType.OUTCOME_CLASSIC
      }
    }
  }

  /**
   * A header row, or a position missing from the mapping, falls back to MARKET.
   */
  override fun getCellType(position: Int): MarketDetailContract.CellType =
    mapping[position]?.second?.let { getCellType(mapping[position]!!.first, it) }
      ?: MarketDetailContract.CellType.MARKET

  override fun bindMarket(position: Int, view: MarketDetailContract.ViewHolder) {
    mapping[position]?.let {
      bindSection(it.first, view)
    }
  }

  override fun bindSection(marketPosition: Int, view: MarketDetailContract.ViewHolder) {
    val data = data[marketPosition]

    view.setCashOut(data.market.isCashoutable)

    // Rank mode shows the description alone; otherwise the period is appended, as in
    // getContextOutcomeModel.
    if (interactor.isRank()) {
      view.setMarketName(data.market.desc)
    } else {
      view.setMarketName(data.market.desc + " - " + data.market.period)
    }

    // Labels for columns listed in emptyColumn are removed instead of set.
    if (data.columnLabels.isEmpty()) {
      view.removeAllColumnLabels()
    } else {
      data.columnLabels.forEachIndexed { index, label ->
        if (data.emptyColumn.contains(index)) {
          view.removeColumnLabel(index)
        } else {
          view.setColumnLabel(index, label)
        }
      }
    }
  }

  override fun bindOutcomes(position: Int, views: List<OutcomeContract.View>) {
    mapping[position]?.second?.let { marketPosition ->
      bindOutcomes(mapping[position]!!.first, marketPosition, views)
    }
  }

  override fun bindOutcomes(marketPosition: Int, position: Int, views: List<OutcomeContract.View>) {
    val data = data[marketPosition]
    interactor.cacheMarket(data.market.id)

    val row: Array<Int> = data.outcomeMarix[position]

    // Each view is one column. Columns beyond the row width are removed. A -1 is removed if its
    // whole column is empty and only hidden otherwise. Any other value is an outcome index handed
    // to the outcome presenter.
    views.forEachIndexed { column, view ->
      when {
        column >= row.size -> {
          view.removeOutcome()
          view.removeOutcomeLabel()
        }
        row[column] == -1 -> {
          when {
            data.emptyColumn.contains(column) -> {
              view.removeOutcome()
              view.removeOutcomeLabel()
            }
            else -> {
              view.hideOutcome()
              view.hideOutcomeLabel()
            }
          }
        }
        else -> {
          outcomePresenter.bindOutcome(
            row[column], view,
            getContextOutcomeModel(data.market)
          )
        }
      }
    }
  }

  override fun bindMore(position: Int, view: MarketDetailContract.MoreViewHolder) {
    mapping[position]?.second?.let { more ->
      bindMore(mapping[position]!!.first, more, view)
    }
  }

  override fun bindMore(marketPosition: Int, position: Int, view: MarketDetailContract.MoreViewHolder) {
    val data = data[marketPosition]
    // isOpen true shows the collapse text; false or null shows the expand text.
    view.setText(if (data.isOpen == true) {
      "Afficher moins de pronostics"
    } else {
      "Afficher plus de pronostics"
    })
  }

  override fun tap(position: Int) {
    mapping[position]?.let {
      val section = it.first
      // Only the "more" row, whose row equals the grid size, reacts; headers and outcome rows are
      // ignored.
      val row = it.second ?: return
      if (data[section].outcomeMarix.size != row) return
      tappedPosition = position
      tap(section, row)
    }
  }

  override fun tap(marketPosition: Int, position: Int) {
    val data = data[marketPosition]
    if (data.outcomeMarix.size != position) return
    tappedPositionSectionRow = Pair(marketPosition, position)
    // The interactor changes the market's state, then refreshData rebuilds the rows and reports
    // how many were added or removed.
    interactor.manageMarketState(data.market.id)
    refreshData()
  }

  override fun bindFilter(position: Int, view: MarketDetailContract.FilterViewHolder) {
    val data = filterData[position]
    view.setText(data.title)
    view.setSelected(data.isSelected)
  }

  override fun tapOnFilter(position: Int) {
    // No tapped position is set, so refreshData ends with a full view update.
    interactor.manageMarketType(position)
    refreshData()
  }

  private fun getContextOutcomeModel(marketModel: MarketModel): ContextOutcomeModel =
    ContextOutcomeModel(
      "detail_evenement_offre",
      interactor.getPath(),
      interactor.getCode(),
      interactor.isLive(),
      if (interactor.isRank()) marketModel.desc else marketModel.desc + " " + marketModel.period,
      interactor.getEventName(),
      marketModel.isCashoutable,
      interactor.isCombiboost()
    )
}
