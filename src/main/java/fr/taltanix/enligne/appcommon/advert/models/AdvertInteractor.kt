/*
 * Fetches adverts for the requested types through a token-backed repository call and maps each
 * type to a matching advert. getAdvert stores the types, getParams turns them into a comma-joined
 * "tags" parameter, and on success manageData filters the list by tag and logged-in state.
 * manageData also prefixes the media URL onto attachments and fills the user placeholders in
 * links. The stored types are state shared by both helpers, so getAdvert must set them before
 * either runs.
 */
package fr.taltanix.enligne.appcommon.advert.models

import fr.taltanix.enligne.appcommon.advert.contracts.AdvertContract
import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.helpers.PselResult
import fr.taltanix.enligne.appcommon.helpers.UniversalLinkedMap
import fr.taltanix.enligne.appcommon.platform.impl.encode64
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

/**
 * An Interactor that uses the advert repository
 * to get the advert data.
 *
 * */
class AdvertInteractor(
        private val advertRepository: AdvertContract.Repository,
        private val userRepository: UserContract.Repository,
        private val catalogProvider: CatalogContract.Provider,
        private val tokenInteractor: TokenContract.Interactor
) : AdvertContract.Interactor {
    override suspend fun getAdvert(types: List<AdvertContract.AdvertType>) : PselResult<Map<AdvertContract.AdvertType, AdvertModel>> {
        // Must come before getParams, which reads this lateinit field; reading it unset would
        // throw.
        this.types = types
        return tokenInteractor.executeWithToken(getParams()) { token, params ->
            when (val result = advertRepository.getAdvert(token, params)) {
                is PselResult.PselSuccess -> {
                    // The converted map keeps the token returned with the repository result.
                    PselResult.PselSuccess(manageData(result.value), result.token)
                }
                is PselResult.PselFailure -> {
                    PselResult.PselFailure<Map<AdvertContract.AdvertType, AdvertModel>>(result.pselError)
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // ----- Props
    // ---------------------------------------------------------------------------------------------

    private lateinit var types: List<AdvertContract.AdvertType>

    // ---------------------------------------------------------------------------------------------
    // ----- Private functions
    // ---------------------------------------------------------------------------------------------

    private fun getParams(): UniversalLinkedMap<String, Any> =
            UniversalLinkedMap<String, Any>().also { it["tags"] = types.joinToString(",") { item -> item.value } }

    private fun manageData(data: List<AdvertModel>) : Map<AdvertContract.AdvertType, AdvertModel>{
        // Compared with each item's logged-in state below, where "all" matches both customers and
        // guests.
        val connectionState = if (userRepository.isConnected()) "customers" else "guests"
        val result = mutableMapOf<AdvertContract.AdvertType, AdvertModel>()
        for (item in data) {
            for (type in types) {
                // Example: with types [BONUS, ADVERT], an item whose tags contain "mobile" and
                // state "guests" fills ADVERT only for a guest user. A later matching item
                // overwrites an earlier one for the same type.
                if (item.getTags().contains(type.value) && listOf("all", connectionState).contains(item.getLoggedInState())) {
                    var attachment = item.attachment
                    var url = item.url
                    val baseUrl = catalogProvider.mediaUrl
                    val userEmail = userRepository.getUserEmail(true)
                    // Prefixing only when the base URL is absent keeps already-absolute
                    // attachments from doubling it.
                    if (attachment.contains(baseUrl).not()) {
                        attachment = "$baseUrl$attachment"
                    }
                    // Fill the user placeholders of the advert link
                    url = url.replace(EMAILKEY, userEmail)
                    if (url.contains(IDKEY)) {
                        url = if (userRepository.isConnected()) {
                            // A connected user's id goes in Base64-encoded; for guests the
                            // placeholder is removed.
                            url.replace(IDKEY, encode64(userRepository.id))
                        } else {
                            url.replace(IDKEY, "")
                        }
                    }
                    // Changes the item itself, so one item matched by two types is stored under
                    // both.
                    item.setAttachmentAndURL(attachment, url)
                    result[type] = item
                }
            }
            // Stops scanning once every requested type has an entry.
            if (result.size == types.size) break
        }
        return result
    }

    private companion object {
        const val EMAILKEY = "{{USER_EMAIL}}"
        const val IDKEY = "{{USER_ID}}"
    }
}
