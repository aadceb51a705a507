/*
 * Supplies new token CacheDatasource instances from the no-argument constructor. The parameters
 * are ignored, and no container is held.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.token.models.datasources.CacheDatasource

/**
 * Stateless factory object; each call creates a new, separate cache data source.
 */
internal object TokenCacheDataSourceFactory : ((DIParameters) -> CacheDatasource) {
    override operator fun invoke(it: DIParameters):
            fr.taltanix.enligne.appcommon.token.models.datasources.CacheDatasource {
        return CacheDatasource()
    }
}
