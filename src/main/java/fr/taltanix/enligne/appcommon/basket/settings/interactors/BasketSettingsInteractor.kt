/*
 * Decides whether basket price-change settings are shown, and reads or saves the user's
 * price-change mode. Reads go straight to the settings repository, where null means no choice is
 * stored yet. Saving runs through the token interactor, which supplies a token that is used with
 * the account id from the token repository.
 */
package fr.taltanix.enligne.appcommon.basket.settings.interactors

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

internal class BasketSettingsInteractor(
    private val basketSettingsRepository: BasketSettingsContract.Repository,
    private val tokenInteractor: TokenContract.Interactor,
    private val tokenRepository: TokenContract.RepositoryAuth,
    private val userRepository: UserContract.Repository,
    private val catalogProvider: CatalogContract.Provider
) : BasketSettingsContract.Interactor {
    override fun shouldDisplaySettings(): Boolean = userRepository.isConnected() && catalogProvider.isPriceChangeModeEnabled

    /**
     * With no stored choice this falls back to EITHER, so callers always get a mode;
     * hasUserMadeChoice tells a default apart from a real choice.
     */
    override fun getCurrentBasketSettings(): BasketSettingsContract.PriceChangeMode =
        basketSettingsRepository.get() ?: BasketSettingsContract.PriceChangeMode.EITHER

    override fun hasUserMadeChoice(): Boolean = basketSettingsRepository.get() != null

    /**
     * An empty UniversalLinkedMap is passed to executeWithToken, and the lambda ignores its second
     * argument.
     */
    override suspend fun saveUserChoice(priceChangeMode: BasketSettingsContract.PriceChangeMode): PselResult<BasketSettingsContract.PriceChangeMode> =
        tokenInteractor.executeWithToken(UniversalLinkedMap()) { token, _ ->
            basketSettingsRepository.save(token, tokenRepository.getAccountId(), priceChangeMode)
        }
}
