/*
 * Decides whether the app must show a version notice by fetching the server's VersionModel and
 * comparing the installed application version with the requested one. Both collaborators are
 * resolved lazily from DIConfig on first use. Maintenance mode always yields a Result. Other modes
 * yield one only when the installed version is lower, and otherwise the success holds null.
 * Repository failures are passed on with their error.
 */
package fr.taltanix.enligne.appcommon.checkversion.models

import fr.taltanix.enligne.appcommon.checkversion.contracts.CheckversionContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.models.extensions.convertToString

class CheckversionInteractor(val diConfig: DIConfig) : CheckversionContract.Interactor {
    /**
     * Resolved on first access, keyed by the last two segments of the qualified name, for example
     * "PlatformContractVersion". A class with no qualified name throws AssertionError.
     */
    private val version: PlatformContract.Version by lazy {
        diConfig.get(
            (PlatformContract.Version::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).let { "${it[it.size - 2]}${it[it.size - 1]}" },
            "default"
        ) as PlatformContract.Version
    }
    /**
     * Same lookup scheme, giving "CheckversionContractRepository".
     */
    private val repository: CheckversionContract.Repository by lazy {
        diConfig.get(
            (CheckversionContract.Repository::class.qualifiedName?.split(".")
                ?: throw AssertionError("not compatible with anonymous class")).let { "${it[it.size - 2]}${it[it.size - 1]}" },
            "default"
        ) as CheckversionContract.Repository
    }

    override suspend fun checkversion(): PselResult<CheckversionContract.Result?> =
        when (val result = repository.getCheckversion()) {
            is PselResult.PselSuccess -> {
                PselResult.PselSuccess(
                    when(result.value.mode) {
                        // Maintenance skips the version comparison, and a missing message becomes
                        // an empty string.
                        CheckversionMode.MAINTENANCE ->
                            CheckversionContract.Result(
                                result.value.message ?: "",
                                result.value.mode,
                                result.value.url
                            )
                        else ->
                            result.value.version
                                ?.takeIf { checkversion(version.applicationVersion.convertToString(), it) }
                                ?.let {
                                    // Reached only when the server sent a version higher than the
                                    // installed one. If no version was sent, the success value is
                                    // null.
                                    CheckversionContract.Result(
                                        result.value.message ?: "",
                                        result.value.mode,
                                        result.value.url
                                    )
                                }
                    }
                )
            }
            is PselResult.PselFailure -> {
                PselResult.PselFailure(result.pselError)
            }
        }

    /**
     * True only if current is lower at the first position where they differ, e.g. 1.2.3 vs 1.3 is
     * true. Missing positions in the shorter list count as 0, so 1.2 vs 1.2.1 is true. A non-numeric
     * part makes toInt throw.
     */
    private fun checkversion(currentVersion: String, requestVersion: String): Boolean {
        val currentVersionSplit = currentVersion.split(".")
        val requestVersionSplit = requestVersion.split(".")

        // Stays false when every position is equal, so equal versions ask for no notice.
        var result = false
        for (i in 0 until maxOf(currentVersionSplit.count(), requestVersionSplit.count())) {
            val currentPart = currentVersionSplit.getOrNull(i)?.toInt() ?: 0
            val requestPart = requestVersionSplit.getOrNull(i)?.toInt() ?: 0
            if (currentPart < requestPart) {
                result = true
                break
            } else if (currentPart > requestPart) {
                // A higher current part settles the result as false, and later parts are not read.
                break
            }
        }

        return result
    }
}
