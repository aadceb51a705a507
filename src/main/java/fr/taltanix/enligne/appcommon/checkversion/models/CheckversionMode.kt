/*
 * Maps server mode strings to modes, and get throws NoSuchElementException when no id matches.
 */
package fr.taltanix.enligne.appcommon.checkversion.models

enum class CheckversionMode(val id: String) {
    INFOS("infos"),
    MAINTENANCE("maintenance"),
    FORCE("force");

    companion object {
        fun get(id: String): CheckversionMode =
            values().first { it.id == id }
    }
}
