/*
 * Assembles a TokenRepository from a guest network source, a cache source and an auth network
 * source, fetched from DIConfig in that order under the "default" qualifier with no parameters.
 * Each key joins the contract's last two name segments, so TokenContract.CacheDataSource is looked
 * up as "TokenContractCacheDataSource".
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.token.models.TokenRepository

internal class TokenRepositoryInitializer(private val di: DIConfig) :
    () -> TokenRepository {

    override fun invoke(): TokenRepository {
        // TokenContract.GuestNetworkDataSource
        val sliceGuestNetworkDataSource =
            (TokenContract.GuestNetworkDataSource::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // The key is "TokenContractGuestNetworkDataSource"; a null qualifiedName, as for an
        // anonymous class, throws AssertionError before any lookup.
        val injectGuestNetworkDataSource =
            di.get(
                sliceGuestNetworkDataSource[0] + sliceGuestNetworkDataSource[1],
                "default",
                { emptyParametersHolder() }
            ) as TokenContract.GuestNetworkDataSource


        // TokenContract.CacheDataSource
        val sliceCacheDataSource =
            (TokenContract.CacheDataSource::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // The cast throws ClassCastException if the object stored under this key is not a
        // CacheDataSource.
        val injectCacheDataSource =
            di.get(
                sliceCacheDataSource[0] + sliceCacheDataSource[1],
                "default",
                { emptyParametersHolder() }
            ) as TokenContract.CacheDataSource

        // TokenContract.AuthNetworkDataSource
        val sliceAuthNetworkDataSource =
            (TokenContract.AuthNetworkDataSource::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).takeLast(2)
        // This key differs from the guest one only in its middle word:
        // "TokenContractAuthNetworkDataSource" versus "TokenContractGuestNetworkDataSource".
        val injectAuthNetworkDataSource =
            di.get(
                sliceAuthNetworkDataSource[0] + sliceAuthNetworkDataSource[1],
                "default",
                { emptyParametersHolder() }
            ) as TokenContract.AuthNetworkDataSource

        // The guest source goes to guestNetworkDataSource while the auth source has its own argument;
        // swapping them compiles only if both share a type, so keep names matched.
        return TokenRepository(
            guestNetworkDataSource = injectGuestNetworkDataSource,
            cacheDataSource = injectCacheDataSource,
            authNetworkDataSource = injectAuthNetworkDataSource
        )
    }
}
