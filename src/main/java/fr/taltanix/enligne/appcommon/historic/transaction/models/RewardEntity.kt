/*
 * Serializable pair of float amount and reward level; as a plain class, instances compare by
 * identity.
 */
package fr.taltanix.enligne.appcommon.historic.transaction.models

import kotlinx.serialization.Serializable

@Serializable
public class RewardEntity(
    val amount: Float,
    val rewardLevel: Float
)
