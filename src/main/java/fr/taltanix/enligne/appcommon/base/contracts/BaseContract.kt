package fr.taltanix.enligne.appcommon.base.contracts

interface BaseContract {
    interface Presenter<T> {
        val isViewBound: Boolean

        /**
         * Bound the view to the presenter.
         */
        fun bindView(view: T)

        /**
         * Unbound the view to the presenter.
         */
        fun unbindView()
    }
}
