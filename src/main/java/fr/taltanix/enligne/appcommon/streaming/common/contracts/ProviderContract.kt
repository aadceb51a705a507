/*
 * Defines the repository contract that loads a StreamingModel from a given API URL, optionally
 * sending an authorization value.
 */
package fr.taltanix.enligne.appcommon.streaming.common.contracts

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel

interface ProviderContract {
    interface Repository {
        suspend fun loadStreaming(
            urlApi: String,
            authorization: String? = null
        ): PselResult<StreamingModel>
    }
}
