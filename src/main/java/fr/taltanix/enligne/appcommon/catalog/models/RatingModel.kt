/*
 * Serializable settings whose JSON keys fill private nullable backing fields; the public getters
 * turn a missing or null value into a zero default, so callers get non-null thresholds.
 */
package fr.taltanix.enligne.appcommon.catalog.models

import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RatingModel(
    @SerialName("minOsVersion")                private var _minOsVersion: AppVersionModel? = null,
    @SerialName("minutesAfterFirstUse")        private var _minutesAfterFirstUse: Long? = null,
    @SerialName("sessionsMinOnVersion")        private var _sessionsMinOnVersion: Int? = null,
    @SerialName("minutesBeforeNewProposal")    private var _minutesBeforeNewProposal: Long? = null,
    @SerialName("feedbackEmailRecipient")      private var _feedbackEmailRecipient: String? = null
) {

    /**
     * A null value falls back to AppVersionModel(0, 0, 0) instead of failing.
     */
    val minOsVersion: AppVersionModel
        get() = _minOsVersion ?: AppVersionModel(0, 0, 0)

    /**
     * A null value reads as 0 here and in the two getters below.
     */
    val minutesAfterFirstUse: Long
        get() = _minutesAfterFirstUse ?: 0

    val sessionsMinOnVersion: Int
        get() = _sessionsMinOnVersion ?: 0

    val minutesBeforeNewProposal: Long
        get() = _minutesBeforeNewProposal ?: 0

    /**
     * Left nullable because no default recipient is supplied.
     */
    val feedbackEmailRecipient: String?
        get() = _feedbackEmailRecipient
}
