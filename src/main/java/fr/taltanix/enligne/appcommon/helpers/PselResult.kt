/*
 * Either a success with a value and optional token, or a PselError failure.
 */
package fr.taltanix.enligne.appcommon.helpers

sealed class PselResult<out T> {
    data class PselSuccess<T>(val value: T, val token: String? = null): PselResult<T>()

    data class PselFailure<T>(
        val pselError: PselError,
        var message: String = ""
    ): PselResult<T>()
}
