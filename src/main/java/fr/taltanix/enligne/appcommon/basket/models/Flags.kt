package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

/**
 * Container for flags.
 *
 * @param hidden True: Entity is hidden.
 * @param suspended True: Entity is suspended.
 */
@Serializable
data class Flags(
    var hidden: Boolean,         // True: Entity is hidden.
    var suspended: Boolean       // True: Entity is suspended.
)
