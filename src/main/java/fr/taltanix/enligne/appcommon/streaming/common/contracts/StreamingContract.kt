/*
 * Splits streaming lookup into two contracts: an interactor that resolves an id into a
 * StreamingModel, and a repository that loads the raw ApiStreamingModel for that id.
 */
package fr.taltanix.enligne.appcommon.streaming.common.contracts

import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.streaming.common.models.ApiStreamingModel
import fr.taltanix.enligne.appcommon.streaming.common.models.StreamingModel

interface StreamingContract {
    interface Interactor {
        suspend fun getUrl(id: String): PselResult<StreamingModel>
    }

    interface Repository {
        suspend fun loadStreamingUrl(id: String): PselResult<ApiStreamingModel>
    }
}
