package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.basket.settings.contracts.BasketSettingsContract
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract
import fr.taltanix.enligne.appcommon.token.models.TokenInteractor

// Bindings are keyed by the last two segments of the contract's qualified name.
internal class TokenInteractorFactory(private val di: DIConfig) : Function1<DIParameters, TokenInteractor> {
    /**
     * Each dependency is looked up by a key built from its contract's qualified name: for
     * TokenContract.Repository the last two segments give "TokenContractRepository". A class with
     * no qualified name throws an AssertionError before any lookup is made. All four use the
     * "default" qualifier and EmptyParameters parameters, and each result is cast to its contract
     * type, so a binding of another type fails with a ClassCastException.
     */
    override fun invoke(it: DIParameters) =
        TokenInteractor(
            di.get(
                (TokenContract.Repository::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as TokenContract.Repository,
            di.get(
                (UserContract.Repository::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as UserContract.Repository,
            di.get(
                (BasketSettingsContract.CacheDataSource::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as BasketSettingsContract.CacheDataSource,
            di.get(
                (AuthenticationContract.Repository::class.qualifiedName?.split(".")
                    ?: throw AssertionError("not compatible with anonymous class"))
                    .let { names -> names[names.size - 2] + names[names.size - 1] },
                "default",
                EmptyParameters
            ) as AuthenticationContract.Repository
        )
}
