/*
 * Gives the container a factory that ignores its DIParameters and returns the TokenRepository held
 * by a Lazy, which is built on the first call and reused after that.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.token.models.TokenRepository
import kotlin.reflect.KProperty

internal class TokenRepositoryAuthLazyGetter(
    private val tokenRepository: Lazy<TokenRepository>,
    private val tokenRepositoryMetadata: KProperty<*>
) : (DIParameters) -> TokenRepository {
    /**
     * Reading the lazy delegate with a null receiver returns the same instance on every call once
     * it has been initialised.
     */
    override fun invoke(it: DIParameters) = tokenRepository.getValue(null, tokenRepositoryMetadata)
}
