package fr.taltanix.enligne.appcommon.basket.models

/*
 * Message composed of a code and a description
 */
data class Message(
    var code: String,
    var description: String
)
