/*
 * Converts seconds to whole minutes by truncating division: 119 gives 1.
 */
package fr.taltanix.enligne.appcommon.helpers

fun convertSecondsToMinutes(timeSeconds: Long): Long = timeSeconds / 60
