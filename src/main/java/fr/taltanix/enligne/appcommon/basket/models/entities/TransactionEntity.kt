/*
 * Holds one transaction as decoded with kotlinx.serialization and turns its raw status and
 * sub-type group strings into the app's Status and BasketContract.Type through computed getters,
 * so callers read only the mapped values.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

import fr.taltanix.enligne.appcommon.basket.contracts.BasketContract
import kotlinx.serialization.Serializable

/**
 * The private subTypeGroup and status are still primary-constructor properties, so they are
 * decoded like the public fields.
 */
@Serializable
data class TransactionEntity(
    val id: Long,
    val replacedByTransactionId: Long? = null,
    val payoutOdds: Double,
    val betDatas: List<BetaDataEntity>,
    val subTypeDescription: String,
    val totalStake: String,
    val messages: List<MessageEntity>?,
    val cashoutEligible: Boolean,
    val subBets: List<SubBetsEntity>,
    private val subTypeGroup: String,
    private val status: StatusEntity
) {
    /**
     * Recomputed on each read; strings are matched exactly, "PRICE_CHANGED" counts as REJECTED,
     * and an unknown status such as "FOO" falls to PROCESSED.
     */
    val state: Status
        get() = when (status.status) {
            "QUEUED" -> Status.PROCESSING
            "APPROVED_ABP" -> Status.PROCESSED
            "EXTENDED" -> Status.PROCESSING
            "REFERRED" -> Status.PROCESSING
            "APPROVED_CLIENT" -> Status.PROCESSING
            "REJECTED_ABP" -> Status.REJECTED
            "PROCESSING" -> Status.PROCESSING
            "PRICE_CHANGED" -> Status.REJECTED
            "ATTENDED" -> Status.PROCESSING
            "PROCESSED" -> Status.PROCESSED
            else -> Status.PROCESSED
        }

    /**
     * "SYSTEM" and "NAMED" both map to SYSTEM; any other group, lowercase "accumulator" included,
     * yields SINGLE.
     */
    val subType: BasketContract.Type
        get() = when (subTypeGroup) {
            "ACCUMULATOR" -> BasketContract.Type.MULTI
            "SYSTEM" -> BasketContract.Type.SYSTEM
            "NAMED" -> BasketContract.Type.SYSTEM
            else -> BasketContract.Type.SINGLE
        }
}
