/*
 * Hands out the one TokenRepository held by a Lazy: each invoke ignores its parameters and reads
 * the Lazy through its property-delegate getValue, which creates the value on first use.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.token.models.TokenRepository

import kotlin.Lazy
import kotlin.reflect.KProperty

/**
 * Factory that returns the lazily created [fr.taltanix.enligne.appcommon.token.models.TokenRepository].
 */
internal class TokenRepositoryLazyGetter(private val tokenRepository: Lazy<TokenRepository>, private val tokenRepositoryMetadata: KProperty<Any?>) : (DIParameters) -> TokenRepository {

  public override fun invoke(it: DIParameters): TokenRepository =
      tokenRepository.getValue(null, tokenRepositoryMetadata)
}
