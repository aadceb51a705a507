package fr.taltanix.enligne.appcommon.ept.contracts

import fr.taltanix.enligne.appcommon.ept.models.EptModel
import fr.taltanix.enligne.appcommon.helpers.PselResult

interface EptContract {
    interface Interactor {
        /**
         * Load epts.
         *
         * @return PselResult<Boolean>
         */
        suspend fun loadEpt(): PselResult<Boolean>
    }

    /**
     * getEpt is not suspend: it performs no request and returns only what an earlier loadEpt
     * stored.
     */
    interface Repository {
        /**
         * Load epts.
         *
         * @param token String
         * @param params List<String>
         * @return PselResult<Boolean>
         */
        suspend fun loadEpt(token: String, params: List<String> = listOf()): PselResult<Boolean>

        /**
         * Get epts.
         *
         * @return List<EptModel>
         */
        fun getEpt(): List<EptModel>
    }
}
