/*
 * Resolves a playable stream for a content id in two stages. First the API repository returns a
 * model that names a provider and a URL. Then the matching provider repository, fetched from
 * diConfig, turns that URL into a StreamingModel. The provider name must equal a Provider
 * constant's name exactly. An unknown name, a null payload or an API failure each end in a
 * PselFailure, and a success or failure from the provider call is returned as is.
 */
package fr.taltanix.enligne.appcommon.streaming.common.models

import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.helpers.PselError
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.streaming.common.contracts.ProviderContract
import fr.taltanix.enligne.appcommon.streaming.common.contracts.StreamingContract
import fr.taltanix.enligne.appcommon.streaming.providers.img.contracts.IMGContract
import fr.taltanix.enligne.appcommon.streaming.providers.per.contracts.PerformContract
import fr.taltanix.enligne.appcommon.streaming.providers.spo.contracts.SportRadarContract

class StreamingInteractor (private var diConfig: DIConfig) : StreamingContract.Interactor {

    /**
     * Resolved from diConfig on first use, so the container only needs a
     * StreamingContract.Repository bound by the time getUrl first runs.
     */
    private val apiRepository: StreamingContract.Repository by lazy {
        diConfig.get<StreamingContract.Repository>()
    }

    /**
     * Overwritten on every getUrl call with the provider repository chosen for that call; nothing
     * outside this method reads it.
     */
    private var repository: ProviderContract.Repository? = null

    /**
     * The API call always runs first, and a provider repository is fetched only after its result
     * names a known provider.
     */
    override suspend fun getUrl(id:String) : PselResult<StreamingModel> {
        val result = apiRepository.loadStreamingUrl(id)
        return when (result) {
            is PselResult.PselSuccess -> {
                // A null success payload skips the block and falls to the elvis at the end, which
                // yields PselError.UNKNOWN.
                result.value?.let { apiStreamingModel ->
                    when (Provider.values().firstOrNull { it.name == apiStreamingModel.provider }
                        ?: return PselResult.PselFailure(PselError.UNKNOWN)) {
                        Provider.SPO -> {
                            repository = diConfig.get<SportRadarContract.Repository>()
                            when (val result =
                                (repository as? SportRadarContract.Repository)?.loadStreaming(
                                    apiStreamingModel.url
                                )) {
                                is PselResult.PselSuccess -> {
                                    return result
                                }
                                // Reached only when the as? cast fails. This failure is not
                                // returned here; it becomes the value of the enclosing when and
                                // let, so getUrl still returns it.
                                null -> {
                                    PselResult.PselFailure<StreamingModel>(PselError.UNKNOWN)
                                }
                                else -> {
                                    return result
                                }
                            }
                        }
                        Provider.IMG -> {
                            repository = diConfig.get<IMGContract.Repository>()
                            when (val result =
                                (repository as? IMGContract.Repository)?.loadStreaming(
                                    apiStreamingModel.url
                                )) {
                                is PselResult.PselSuccess -> {
                                    return result
                                }
                                null -> {
                                    PselResult.PselFailure<StreamingModel>(PselError.UNKNOWN)
                                }
                                else -> {
                                    return result
                                }
                            }
                        }
                        // Unlike SPO and IMG, the Perform repository also receives the
                        // authentication value carried by the API model.
                        Provider.PER -> {
                            repository = diConfig.get<PerformContract.Repository>()
                            when (val result =
                                (repository as? PerformContract.Repository)?.loadStreaming(
                                    apiStreamingModel.url, apiStreamingModel.authentication)) {
                                is PselResult.PselSuccess -> { return result }
                                null -> { PselResult.PselFailure<StreamingModel>(PselError.UNKNOWN) }
                                else -> {
                                    return result
                                }
                            }
                        }
                    }
                } ?: PselResult.PselFailure(PselError.UNKNOWN) }
            is PselResult.PselFailure ->  PselResult.PselFailure(result.pselError)
        }
    }
}
