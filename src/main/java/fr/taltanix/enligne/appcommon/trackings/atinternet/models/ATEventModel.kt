/*
 * Immutable data holder pairing an event name with chapter strings and level2.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.models

data class ATEventModel(
    val name: String,
    val chapters: List<String>,
    val level2: Int) {
}
