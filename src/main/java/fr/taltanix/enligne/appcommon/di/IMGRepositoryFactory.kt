/*
 * Builds an IMGRepository whose only dependency is the request launcher resolved from the DI
 * container. Unlike the sport and EPT repository factories, it injects no catalog provider.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.providers.img.models.IMGRepository

internal class IMGRepositoryFactory(private val di: DIConfig) : (DIParameters) -> IMGRepository {
    override fun invoke(it: DIParameters): IMGRepository {
        return IMGRepository(
                di.get<PlatformContract.RequestLauncher>()
        )
    }
}
