/*
 * Binds a fragment that implements the view type T to its presenter, and unbinds it again on
 * pause. Binding is tried in onViewCreated, onStart and onResume, and the later two bind only if
 * nothing is bound yet. The presenter can therefore push view updates only between a bind and the
 * next onPause.
 */
package fr.taltanix.enligne.ui.fragments

import android.os.Bundle
import android.view.View
import fr.taltanix.enligne.technical.contract.GenericContract
import fr.taltanix.modules.core.ui.abstracts.CoreFragment

abstract class BaseFragment<T> : CoreFragment() {

    /**
     * T is erased at runtime, so this cast is unchecked and simply keeps the fragment itself as
     * the view.
     */
    private val presenterView: T? = this as? T

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenterView?.let {
            getPresenter().bindView(presenterView)
        }
    }

    override fun onStart() {
        super.onStart()
        if (!getPresenter().isViewBound()) {
            presenterView?.let {
                getPresenter().bindView(presenterView)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds after a pause, when neither onViewCreated nor onStart is called again.
        if (!getPresenter().isViewBound()) {
            presenterView?.let {
                getPresenter().bindView(presenterView)
            }
        }
    }

    /**
     * Unbinds before the platform pause so no presenter callback reaches a paused fragment.
     */
    override fun onPause() {
        if (getPresenter().isViewBound()) {
            getPresenter().unbindView()
        }
        super.onPause()
    }

    protected abstract fun getPresenter(): GenericContract.Presenter<T>

}
