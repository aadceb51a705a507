/*
 * Three shared failure categories, separate from the finer-grained PselError values.
 */
package fr.taltanix.enligne.appcommon.helpers

enum class ErrorPselCommon {
    NOT_LOGGED, NO_PURSE, STREAM
}
