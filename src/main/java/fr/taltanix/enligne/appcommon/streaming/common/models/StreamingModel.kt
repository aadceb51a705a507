/*
 * Carries a resolved stream's URL and texts with a status that defaults to ERROR_CODE (-3), so an
 * unset model reads as an error until status becomes SUCCESS_CODE.
 */
package fr.taltanix.enligne.appcommon.streaming.common.models

data class StreamingModel (
    var url: String? = null,
    var status: Int = ERROR_CODE,
    var statusText : String? = null,
    var comment : String? = null,
    var aifp : String? = null){
    companion object {
        const val SUCCESS_CODE = 0
        const val ERROR_CODE_RESTRICTED = -1
        const val ERROR_CODE_TOKEN_NO_VALID = -2
        const val ERROR_CODE = -3
        const val ERROR_CODE_BLOCKED = -4
    }
}
