package fr.taltanix.enligne.appcommon.basket.models

/**
 * Basket Check status RS model
 */
data class CheckStatusModel(
    var transactions: List<Status>,
    var messages: List<Message>? = null
)
