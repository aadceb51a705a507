/*
 * Factory function object that builds a NotationReviewFormPresenter, passing it the container
 * rather than resolved dependencies.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.notation.presenters.NotationReviewFormPresenter

class NotationReviewFormPresenterFactory(val di: DIConfig) :
    (DIParameters) -> NotationReviewFormPresenter {
    override fun invoke(it: DIParameters): NotationReviewFormPresenter {
        // The DIParameters argument is unused, and each invoke yields a separate presenter.
        return NotationReviewFormPresenter(di)
    }
}
