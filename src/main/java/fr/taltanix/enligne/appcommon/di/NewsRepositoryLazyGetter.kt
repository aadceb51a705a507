/*
 * Lets the container resolve a LiveRepository through a Lazy. The first resolution triggers the
 * Lazy's initializer, and later ones reuse its result.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.live.list.models.LiveRepository
import kotlin.reflect.KProperty

/**
 * Every call returns the one instance held by the Lazy, so all callers share a single
 * LiveRepository, created on first call only.
 */
class NewsRepositoryLazyGetter(
    private val liveRepository: Lazy<LiveRepository>,
    private val liveRepositoryMetadata: KProperty<*>
) : (DIParameters) -> LiveRepository {
    /**
     * The DIParameters argument is never read, so all callers get the same value.
     */
    override fun invoke(it: DIParameters): LiveRepository {
        // Lazy's getValue ignores its receiver and property, so null and the stored metadata only
        // satisfy the delegate signature.
        return liveRepository.getValue(null, liveRepositoryMetadata)
    }
}
