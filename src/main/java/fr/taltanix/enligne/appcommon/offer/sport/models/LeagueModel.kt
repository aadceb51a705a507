/*
 * Mutable league record whose id is used to find filter nodes.
 */
package fr.taltanix.enligne.appcommon.offer.sport.models

data class LeagueModel(
    var name:String = "",
    var id:Long = 0
)
