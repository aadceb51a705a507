/*
 * Passes the confirmation step's requests to clear the basket or the stakes straight to the
 * repository, with no extra logic.
 */
package fr.taltanix.enligne.appcommon.basket.models.interactors

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract

class BasketConfirmationInterator(private val repository: BasketContract.Repository) : BasketContract.ConfirmationInteractor {
    override fun clearBasket() {
        repository.cleanBasket()
    }

    override fun clearStakes() {
        repository.cleanStakes()
    }

}
