/*
 * Shared list pieces: a presenter that binds and unbinds one view, and a row holder with a click
 * and a position inside its group.
 */
package fr.taltanix.enligne.technical.contract

import android.content.Context

interface GenericContract {

    enum class RelativePosition {
        ALONE, TOP, BOTTOM, MIDDLE
    }

    interface ViewHolder<T> {
        val view: T
        fun setClick(view: (context: Context) -> Unit)
        fun setRelativePosition(relativePosition: RelativePosition)
    }

    interface Presenter<T> {
        fun bindView(view: T)
        fun unbindView()
        fun isViewBound(): Boolean
    }
}
