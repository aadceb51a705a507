/*
 * Declares the version-check boundary: a repository supplies a VersionModel, and the interactor
 * turns it into a Result carrying message, mode and url.
 */
package fr.taltanix.enligne.appcommon.checkversion.contracts

import fr.taltanix.enligne.appcommon.checkversion.models.CheckversionMode
import fr.taltanix.enligne.appcommon.checkversion.models.VersionModel
import fr.taltanix.enligne.appcommon.helpers.PselResult

interface CheckversionContract {

    interface Interactor {
        /**
         * A success holding null means no notice is due.
         */
        suspend fun checkversion(): PselResult<Result?>
    }

    interface Repository {
        suspend fun getCheckversion(): PselResult<VersionModel>
    }


    data class Result(
        val message: String? = null,
        val mode: CheckversionMode,
        val url: String? = null
    )
}
