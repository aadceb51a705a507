package fr.taltanix.enligne.appcommon.base.presenters

import fr.taltanix.enligne.appcommon.base.contracts.BaseContract
import kotlinx.coroutines.Job

/**
 * Base of the shared presenters: holds the bound view (null once unbound) and the presenter's
 * current background job.
 */
abstract class BasePresenter<V> : BaseContract.Presenter<V> {

    /**
     * Only subclasses may set it directly; from outside it changes through bindView and
     * unbindView.
     */
    var view: V? = null
        protected set

    var job: Job? = null

    override val isViewBound: Boolean
        get() = view != null

    override fun bindView(view: V) {
        this.view = view
    }

    /**
     * Clears only the view; job is left as it is.
     */
    override fun unbindView() {
        view = null
    }
}
