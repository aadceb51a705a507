/*
 * Supplies SportRadarRepository instances that need only the request launcher binding. The
 * DIParameters argument is never read, and each call creates a new repository.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.streaming.providers.spo.models.SportRadarRepository

/**
 * Builds a SportRadarRepository, resolving its request launcher from the container on each call.
 */
internal class SportRadarRepositoryFactory(private val di: DIConfig) : (DIParameters) -> SportRadarRepository {

    override fun invoke(it: DIParameters) = SportRadarRepository(
        di.get<PlatformContract.RequestLauncher>()
    )

}
