package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.technical.contract.GenericContract

/**
 * Base of the app's legacy presenters: holds the bound view, null once unbound.
 */
abstract class GenericPresenter<V> : GenericContract.Presenter<V> {

    /**
     * Set only through bindView and unbindView. Callers test isViewBound or use view?. before each
     * use.
     */
    var view: V? = null
        private set

    override fun bindView(view: V) {
        this.view = view
    }

    override fun unbindView() {
        view = null
    }

    override fun isViewBound(): Boolean = view != null
}
