/*
 * Defines the presenter and view contract for a competition list, in which the presenter owns the
 * rows and the view redraws them. For each position, the view asks getItemCount and
 * getCompetitionType, then calls the onBindCompetitionData overload that matches that row's holder
 * type. The presenter reports changes through updateCompetitionData, either as a full refresh or
 * as an index range.
 */
package fr.taltanix.enligne.technical.contract

interface CompetitionContract {

    interface Presenter : GenericContract.Presenter<View> {
        fun getItemCount(): Int
        fun getCompetitionType(position: Int): CompetitionType
        fun onBindCompetitionData(position: Int, view: HeaderView)
        fun onBindCompetitionData(position: Int, view: MoreView)
        fun onBindCompetitionData(position: Int, view: CompetitionEventContract.View)
        fun onBindCompetitionData(position: Int, view: GenericContract.ViewHolder<LegacyOutcomeContract.View>)
        fun onBindCompetitionData(view: NoDataContract.View)
    }

    interface View {
        fun updateCompetitionData()
        /**
         * The defaults describe one changed row at startIndex. ADDED and REMOVED describe inserted
         * or deleted ranges of count rows.
         */
        fun updateCompetitionData(startIndex: Int, count: Int = 1, data: UpdateType = UpdateType.CHANGED)
        fun errorCompetition(type: String)
    }

    interface HeaderView {
        fun setSportIcon(idIcon: String)
        fun setTitle(title: String)
        fun setCount(count: String)
        fun setIsOpen(isOpen: Boolean)
        fun setBackground(backgroundColor: Int)
        fun setClick(view: () -> Unit)
        fun setMarginTop(dimenId: Int)
    }

    interface MoreView {
        fun setContent(content: String)
        fun setClick(view: () -> Unit)
    }

    enum class CompetitionType {
        EVENT, OUTCOME, MORE, FOOTER, HEADER, NO_DATA
    }

    enum class UpdateType {
        CHANGED, ADDED, REMOVED
    }
}
