/*
 * Builds a TrackingSettingsRepository by asking DIConfig for four data sources and passing them to
 * its constructor in a fixed order. The three tracker sources are all looked up under one key,
 * "TrackingSettingsContractDataSource", and are told apart only by the tag, which is a Tracker
 * constant's name. The cache source has its own key and uses the "default" tag. Nothing is kept
 * between calls.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.appcommon.settings.models.TrackingSettingsRepository

/**
 * Builds a TrackingSettingsRepository from three tracker data sources and one cache data source.
 */
class TrackingSettingsRepositoryFactory(private val di: DIConfig) : (DIParameters) -> TrackingSettingsRepository {
    /**
     * parameters is never read, because every lookup passes EmptyParameters.
     */
    override fun invoke(parameters: DIParameters): TrackingSettingsRepository {
        // One data source per tracker, tagged with the tracker name
        val audienceRepositoriesName = TrackingSettingsContract.Tracker.AUDIENCE.name
        // All three trackers share the same DataSource key; only the tag differs, so each tracker
        // needs its own registration under its enum name.
        val audienceRepositoriesNameFactoryName = (TrackingSettingsContract.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The tag is the enum constant name, such as "AUDIENCE", so renaming a Tracker constant
        // changes the lookup tag and breaks resolution.
        val audienceRepositoriesFactory = this.di.get(
            audienceRepositoriesNameFactoryName,
            audienceRepositoriesName,
            EmptyParameters
        ) as TrackingSettingsContract.DataSource
        
        // The tag is "AD", the name of the AD constant, so a data source registered under any
        // other tag is not found here.
        val adRepositoriesName = TrackingSettingsContract.Tracker.AD.name
        // This recomputes the same key as the audience lookup, and the split and join give the
        // same string each time.
        val adRepositoriesNameFactoryName = (TrackingSettingsContract.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The key is the same as in the audience lookup, with the tag "AD" in place of "AUDIENCE".
        val adRepositoriesFactory = this.di.get(
            adRepositoriesNameFactoryName,
            adRepositoriesName,
            EmptyParameters
        ) as TrackingSettingsContract.DataSource
        
        // Third tracker, tagged "PUSH", with the key again taken from
        // TrackingSettingsContract.DataSource.
        val pushRepositoriesName = TrackingSettingsContract.Tracker.PUSH.name
        val pushRepositoriesNameFactoryName = (TrackingSettingsContract.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The order of these lookups does not set the constructor order, which is fixed at the
        // return.
        val pushRepositoriesFactory = this.di.get(
            pushRepositoriesNameFactoryName,
            pushRepositoriesName,
            EmptyParameters
        ) as TrackingSettingsContract.DataSource
        
        // The cache data source is the only dependency here fetched under the "default" tag.
        val cacheDataSourcesName = (CacheContract.DataSource::class.qualifiedName?.split(".")
            ?: throw AssertionError("not compatible with anonymous class"))
            .let { it[it.size-2] + it[it.size-1] }
        // The key is "CacheContractDataSource", which differs from the tracker key even though
        // both end in DataSource.
        val cacheDataSourcesFactory = this.di.get(
            cacheDataSourcesName,
            "default",
            EmptyParameters
        ) as CacheContract.DataSource
        
        
        // Positional order audience, ad, push, cache must match the constructor.
        return TrackingSettingsRepository(
            audienceRepositoriesFactory,
            adRepositoriesFactory,
            pushRepositoriesFactory,
            cacheDataSourcesFactory
        )
    }
}
