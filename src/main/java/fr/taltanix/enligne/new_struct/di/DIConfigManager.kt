/*
 * Builds, on first access, one DIConfig that maps the app's contract interfaces to concrete
 * implementations. Each block turns a contract's qualified name into a key and registers a
 * creation lambda under that key plus a qualifier, through either single or factory. Most
 * contracts use the qualifier "default". TrackingSettingsContract.DataSource is registered three
 * times under one key, told apart by tracker names. Creating diConfig runs every registration in
 * order, and none of the implementation lambdas are called here.
 */
package fr.taltanix.enligne.new_struct.di

import fr.taltanix.enligne.appcommon.authentication.contracts.AuthenticationContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.base.contracts.CacheContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.appcommon.settings.contracts.TrackingSettingsContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.datas.AuthenticationDataProvider
import fr.taltanix.enligne.datas.DigitalIdProvider
import fr.taltanix.enligne.new_struct.authentication.models.AuthenticationRepository
import fr.taltanix.enligne.new_struct.favorite.repository.FavoriteRepository
import fr.taltanix.enligne.new_struct.platform.CacheDataSource
import fr.taltanix.enligne.new_struct.platform.PlatformNumberFormatter
import fr.taltanix.enligne.new_struct.platform.TrackingSettingsDataSource
import fr.taltanix.enligne.new_struct.tracking.TrackingInteractor
import fr.taltanix.enligne.new_struct.tracking.TrackingRepository
import fr.taltanix.enligne.technical.proxies.CatalogProxy

/**
 * Holds the configuration as a lazy property, so nothing is registered until diConfig is first
 * read; callers resolve dependencies from that one shared instance.
 */
object DIConfigManager {

	// Each binding is keyed by the last two segments of the contract's qualified name
	val diConfig: DIConfig by lazy {
		// run on a new DIConfig lets every registration call single or factory on it directly; the
		// block returns the same object at its end.
		DIConfig().run {

			(CacheContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				// Worked key: the qualified name ends in "...contracts.CacheContract.DataSource",
				// so the last two parts give "CacheContractDataSource". If a class has no
				// qualified name, the AssertionError escapes the lazy initializer and the read of
				// diConfig fails.
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					// AppApplication.application is read only when this lambda runs, so it must be
					// set before the cache data source is first resolved.
					CacheDataSource(AppApplication.application.applicationContext)
				}
			}

			(UserContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					// Hands back the AuthenticationDataProvider object itself instead of building
					// a new instance.
					AuthenticationDataProvider
				}
			}

			(CatalogContract.Provider::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					// No catalog of its own: the single reads the cached catalog on each access, so
					// a catalog the splash loads again is seen
					CatalogProxy(null)
				}
			}

			(FavoriteContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					FavoriteRepository()
				}
			}

			(PlatformContract.TimeProvider::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					// Written with its full package because this class has the same simple name as
					// the contract member it implements.
					fr.taltanix.enligne.new_struct.platform.TimeProvider()
				}
			}

			(PlatformContract.HtmlDecoder::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					// Fully qualified for the same reason as the time provider above.
					fr.taltanix.enligne.new_struct.platform.HtmlDecoder()
				}
			}

			(PlatformContract.RequestLauncher::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					// Fully qualified for the same reason as the time provider above.
					fr.taltanix.enligne.new_struct.platform.RequestLauncher()
				}
			}

			(TrackingContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					TrackingRepository()
				}
			}

			(TrackingContract.Interactor::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				// Registered with factory rather than single, unlike the tracking repository bound
				// just above.
				factory("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					TrackingInteractor()
				}
			}

			(PlatformContract.Version::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				factory("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					// Fully qualified, and registered with factory like the interactor.
					fr.taltanix.enligne.new_struct.platform.PlatformVersion()
				}
			}

			(AuthenticationContract.Repository::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				single("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					AuthenticationRepository()
				}
			}

			(PlatformContract.NumberFormatter::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				factory("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					PlatformNumberFormatter()
				}
			}

			// SettingsContract.DigitalIdProvider
			(SettingsContract.DigitalIdProvider::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let {
				// Registered with factory, under the "default" qualifier.
				factory("${it[it.size - 2]}${it[it.size - 1]}", "default") {
					DigitalIdProvider()
				}
			}

			// TrackingSettingsContract.DataSource
			TrackingSettingsContract.Tracker.AUDIENCE.name.let {
				(TrackingSettingsContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { nameParts ->
					single("${nameParts[nameParts.size - 2]}${nameParts[nameParts.size - 1]}", it) {
						// The constructor gets the same tracker name that serves as the qualifier,
						// so each qualifier's data source is built for its own tracker.
						TrackingSettingsDataSource(TrackingSettingsContract.Tracker.AUDIENCE.name)
					}
				}
			}
			// Same key "TrackingSettingsContractDataSource" as the AUDIENCE binding, told apart
			// only by the qualifier "AD".
			TrackingSettingsContract.Tracker.AD.name.let {
				(TrackingSettingsContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { nameParts ->
					single("${nameParts[nameParts.size - 2]}${nameParts[nameParts.size - 1]}", it) {
						TrackingSettingsDataSource(TrackingSettingsContract.Tracker.AD.name)
					}
				}
			}
			// Third registration under the shared key, with qualifier "PUSH".
			TrackingSettingsContract.Tracker.PUSH.name.let {
				(TrackingSettingsContract.DataSource::class.qualifiedName?.split(".") ?: throw AssertionError("not compatible with anonymous class")).let { nameParts ->
					single("${nameParts[nameParts.size - 2]}${nameParts[nameParts.size - 1]}", it) {
						TrackingSettingsDataSource(TrackingSettingsContract.Tracker.PUSH.name)
					}
				}
			}

			// Returns the configured DIConfig, which becomes the lazy value of diConfig.
			this
		}
	}
}
