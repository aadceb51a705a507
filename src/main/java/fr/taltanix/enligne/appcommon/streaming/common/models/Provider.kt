/*
 * Streaming providers whose toString returns their id.
 */
package fr.taltanix.enligne.appcommon.streaming.common.models

enum class Provider(private val id: String) {
    SPO("SPO"),
    IMG("IMG"),
    PER("PER");

    override fun toString(): String {
        return id
    }

    companion object {
        /**
         * The ids are interpolated into this pattern, which matches SPO: or IMG: followed by a
         * positive integer with no leading zero (e.g. SPO:42), that integer alone (e.g. 17), or
         * PER: followed by lowercase letters or digits (e.g. PER:ab1).
         */
        val regex =
            "^(((${SPO}|${IMG}):)?[1-9]\\d*)\$|^(${PER}:[a-z0-9]+)\$".toRegex()
    }
}
