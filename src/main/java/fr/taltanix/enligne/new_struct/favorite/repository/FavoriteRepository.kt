package fr.taltanix.enligne.new_struct.favorite.repository

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import fr.taltanix.enligne.appcommon.favorite.contracts.FavoriteContract
import fr.taltanix.enligne.appcommon.favorite.models.FavoriteModel
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.new_struct.base.repository.AbstractBaseRepository
import fr.taltanix.enligne.technical.network.ResponseCallback

/**
 * Keeps an in-memory copy of the user's favorites that each successful request updates before the
 * callback is told.
 */
internal class FavoriteRepository : AbstractBaseRepository(), FavoriteContract.Repository {

    // Properties ==================================================================================

    private var repositoryCallback: FavoriteContract.RepositoryCallback? = null
    private var data = mutableListOf<FavoriteModel>()

    // Repository fonctions ========================================================================

    override fun attach(callback: FavoriteContract.RepositoryCallback) {
        repositoryCallback = callback
    }

    override fun detach() {
        repositoryCallback = null
    }

    override fun getCachedFavorites() = data

    /**
     * Load all favorites of the user.
     *
     * @param token the token to call the host
     * @param accountId the id of the account of the user
     */
    override fun loadFavorites(token: String, accountId: Long) {
        val url = catalogProxy.favorites
        if (url != null) {
            // The account id is substituted into the URL template; the trailing "?" is kept only
            // for the list request.
            val finalUrl = "$url?".replace("_ID_ACCOUNT_", accountId.toString())
            executeRequest(Request.Method.GET, finalUrl, null, token, FavoriteRepository::class.java.simpleName+"GET", object: ResponseCallback<String> {

                override fun timeout() {
                    onTimeout()
                }

                override fun error(error: VolleyError?) {
                    onError(error)
                }

                override fun success(data: String?, headers: Map<String, String>?) {
                    data?.let {
                        // The cache is replaced, not merged, so a fresh load drops favorites
                        // removed elsewhere; a body that is not a JSON array leaves it empty.
                        this@FavoriteRepository.data = mutableListOf()
                        val element = JsonParser().parse(data)
                        if (element.isJsonArray) {
                            for (element in element.asJsonArray) {
                                this@FavoriteRepository.data.add(FavoriteModel(element.asJsonObject.toString()))
                            }
                        }
                    }
                    // Success is reported even when the body is null, in which case the cache is
                    // left as it was.
                    onSuccess(token, headers)
                }
            })
        } else {
            // Code 0 signals that no favorites URL is configured, the same code used for timeouts.
            repositoryCallback?.error(0)
        }
    }

    /**
     * Add the specified event path to the favorite.
     *
     * @param token the token to call the host
     * @param accountId the id of the account of the user
     * @param eptId the id of the event path to add to the favorite
     */
    override fun addFavorite(token: String, accountId: Long, eptId: Long) {
        val url = catalogProxy.favorites
        if (url != null) {
            // Création du paramètre à envoyer
            val idFavorite = JsonObject().apply {
                addProperty("id", "$eptId")
                addProperty("type", "EVENTPATH")
            }
            executeRequest(Request.Method.POST, url.replace("_ID_ACCOUNT_", accountId.toString()), null, token, FavoriteRepository::class.java.simpleName+"POST", object: ResponseCallback<String> {

                override fun timeout() {
                    onTimeout()
                }

                override fun error(error: VolleyError?) {
                    onError(error)
                }

                override fun success(data: String?, headers: Map<String, String>?) {
                    data?.let {
                        val element = JsonParser().parse(data)
                        // The created favorite returned by the server is appended to the cache; a
                        // non-object body would throw here.
                        this@FavoriteRepository.data.add(FavoriteModel(element.asJsonObject.toString()))
                    }
                    onSuccess(token, headers)
                }
            }, Gson().toJson(idFavorite))
        } else {
            repositoryCallback?.error(0)
        }
    }

    /**
     * Remove the specified favorite.
     *
     * @param token the token to call the host
     * @param accountId the id of the account of the user
     * @param favId the id of the favorite to remove from the list
     */
    override fun removeFavorite(token: String, accountId: Long, favId: Long) {
        val url = catalogProxy.favorites
        if (url != null) {
            val finalUrl = "$url/$favId".replace("_ID_ACCOUNT_", accountId.toString())
            executeRequest(Request.Method.DELETE, finalUrl, null, token, FavoriteRepository::class.java.simpleName+"DELETE", object: ResponseCallback<String> {

                override fun timeout() {
                    onTimeout()
                }

                override fun error(error: VolleyError?) {
                    onError(error)
                }

                override fun success(data: String?, headers: Map<String, String>?) {
                    // Removal is applied locally by id without reading the response body, and a
                    // missing id leaves the list unchanged.
                    this@FavoriteRepository.data = this@FavoriteRepository.data.filter { it.id != favId }.toMutableList()
                    onSuccess(token, headers)
                }
            })
        } else {
            repositoryCallback?.error(0)
        }
    }

    // Private functions ===========================================================================

    /**
     * A function used when a timeout has been called
     */
    private fun onTimeout() {
        XitiManager.sendRawValue("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::timeout&s2=14&x18=1500")
        repositoryCallback?.error(0)
    }

    /**
     * A function used when an error has been called
     *
     * @param error as VolleyError
     */
    private fun onError(error: VolleyError?) {
        XitiManager.sendRawValue("https://logs1407.xiti.com/hit.xiti?col=1&from=p&idclient=#idclient#&s=#idsite#&p=service_lvs::myfi::erreur_technique&s2=14&x18=1501")
        // Passes the HTTP status when a response exists, otherwise 0, so callers cannot tell a
        // timeout from a connection error by code alone.
        repositoryCallback?.error(error?.networkResponse?.statusCode ?: 0)
    }

    /**
     * A function used when a request is successful
     *
     * @param token a String
     * @param headers a map of the response headers
     */
    private fun onSuccess(token: String, headers: Map<String, String>?) {
        // A non-empty X-LVS-HSToken header replaces the token for later calls; otherwise the token
        // sent with this request is handed back.
        repositoryCallback?.success(if(headers?.get("X-LVS-HSToken").isNullOrEmpty()) token else headers?.get("X-LVS-HSToken")!!)
    }

}
