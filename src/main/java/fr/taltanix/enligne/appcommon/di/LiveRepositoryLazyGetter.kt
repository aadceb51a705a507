/*
 * Exposes a Lazy LiveRepository as a DI factory: invoke ignores its parameters and returns the one
 * value, created on first call.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.live.list.models.LiveRepository
import kotlin.Lazy
import kotlin.reflect.KProperty

internal class LiveRepositoryLazyGetter(
    private val liveRepository: Lazy<LiveRepository>,
    private val liveRepositoryMetadata: KProperty<*>
) : (DIParameters) -> LiveRepository {
    override fun invoke(it: DIParameters): LiveRepository = liveRepository.getValue(null, liveRepositoryMetadata)
}
