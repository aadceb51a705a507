/*
 * Decides whether to show the rating prompt and records how the prompt ended, using services that
 * are fetched lazily from DIConfig on first use. checkIfIsNewApplicationVersion stores the running
 * version and resets the crash flag when the version goes up. shouldStartNotation chains catalog,
 * OS, session, user, crash and timing checks. didFinishNotation and didCancelNotation save a
 * timestamp, so the timing check waits again from that moment.
 */
package fr.taltanix.enligne.appcommon.notation.models

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.convertSecondsToMinutes
import fr.taltanix.enligne.appcommon.notation.contracts.NotationContract
import fr.taltanix.enligne.appcommon.platform.contracts.CrashContrat
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel
import fr.taltanix.enligne.appcommon.platform.models.extensions.convertToString
import fr.taltanix.enligne.appcommon.platform.models.extensions.toInt

internal class NotationInteractor(diConfig: DIConfig) : NotationContract.Interactor {

    private val timeProvider by lazy { diConfig.get<PlatformContract.TimeProvider>() }
    private val catalogProvider by lazy { diConfig.get<CatalogContract.Provider>() }
    private val version by lazy { diConfig.get<PlatformContract.Version>() }
    private val platformCacheRepository by lazy { diConfig.get<PlatformContract.CacheRepository>() }
    private val crashRepository by lazy { diConfig.get<CrashContrat.Repository>() }
    private val userCacheRepository by lazy { diConfig.get<UserContract.CacheRepository>() }
    private val userInteractor by lazy { diConfig.get<UserContract.Interactor>() }
    private val notationCacheRepository by lazy { diConfig.get<NotationContract.CacheRepository>() }
    private val cacheRepository by lazy { diConfig.get<PlatformContract.CacheRepository>() }


    override fun checkIfIsNewApplicationVersion() {
        val currentVersion = version.applicationVersion.toInt()

        // On first run no version is stored yet, so the current one is saved and the crash flag is
        // left as it is.
        cacheRepository.previousVersion?.let {
            val previousVersion = parseVersion(it).toInt()

            // Only a strictly higher version resets the crash flag and updates the stored value.
            // An equal or lower version changes nothing.
            if (previousVersion < currentVersion) {
                crashRepository.appHasCrashed = false
                cacheRepository.previousVersion = version.applicationVersion.convertToString()
            }

        } ?: run {
            cacheRepository.previousVersion = version.applicationVersion.convertToString()
        }
    }

    private fun parseVersion(version: String): AppVersionModel {
        // Expects "major.minor.build", so "2.10.3" gives AppVersionModel(2, 10, 3). Parts past the
        // third are ignored. Fewer than three parts, or a non-numeric part, throws.
        val splitList = version.split('.')

        val major = splitList[0].toInt()
        val minor = splitList[1].toInt()
        val build = splitList[2].toInt()

        return AppVersionModel(major, minor, build)
    }

    override fun shouldStartNotation(): Boolean {

        // check global limit
        if (!catalogProvider.ratingEnabled) return false

        // each check runs only if the previous ones passed
        if (!isValidOsVersion()) return false
        if (!isValidNbrSessions()) return false
        if (!userInteractor.isUserWinner()) return false
        if (crashRepository.appHasCrashed) return false
        if (!isTimeToOpenNotation()) return false

        return true
    }

    private fun isValidOsVersion(): Boolean =
        version.getOsVersion().toInt() >= catalogProvider.ratingOsMinVersion.toInt()

    private fun isValidNbrSessions(): Boolean =
        userCacheRepository.getNbrSessions() >= catalogProvider.ratingSessionsMinOnVersion

    private fun isTimeToOpenNotation(): Boolean {
        // Once a prompt has been finished or cancelled, the wait is measured from that saved time.
        // Otherwise it is measured from the first install.
        notationCacheRepository.getLastDateNotation()?.let {
            val timeSinceLastNotation =
                convertSecondsToMinutes(timeProvider.getCurrentTime() - it.toLong())
            // For example, 1500 elapsed minutes against a threshold of 1440 returns true.
            if (timeSinceLastNotation >= catalogProvider.ratingMinutesBeforeNewProposal) return true

        } ?: run {
            val firstDateUse =
                platformCacheRepository.getFirstInstallDate() ?: timeProvider.getCurrentTime().toString()
            val timeSinceFirstUse =
                convertSecondsToMinutes(timeProvider.getCurrentTime() - firstDateUse.toLong())

            if (timeSinceFirstUse >= catalogProvider.ratingMinutesAfterFirstUse) return true
        }

        // Reached only when the elapsed time is below the relevant threshold.
        return false
    }

    /**
     * Finishing also clears the crash and winning-bet flags. Cancelling only saves the time.
     */
    override fun didFinishNotation() {
        crashRepository.appHasCrashed = false
        userCacheRepository.setWinningBet(false)
        notationCacheRepository.setLastDateNotation(timeProvider.getCurrentTime().toString())
    }

    override fun didCancelNotation() {
        notationCacheRepository.setLastDateNotation(timeProvider.getCurrentTime().toString())
    }
}
