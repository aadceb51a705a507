/*
 * Mutable holder whose fields start as null, zero or empty and are set one at a time; betModel
 * stays null unless assigned.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet.models

class PageModel {
    var betModel: BetTrackingModel? = null
    var campaign : String? = null
    var level2: Int = 0
    var name: String = ""
    /**
     * Entries are keyed by integer, so putting an existing key replaces its value.
     */
    var customVarsApp: MutableMap<Int, String> = mutableMapOf()
    var customVarsScreen: MutableMap<Int, String> = mutableMapOf()
}
