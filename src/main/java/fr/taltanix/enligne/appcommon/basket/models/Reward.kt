/*
 * Holds a basket reward as a kotlinx-serializable list of combination boosts.
 */
package fr.taltanix.enligne.appcommon.basket.models

import kotlinx.serialization.Serializable

@Serializable
data class Reward(
    var combinationBoosts: List<CombinationBoost>
)
