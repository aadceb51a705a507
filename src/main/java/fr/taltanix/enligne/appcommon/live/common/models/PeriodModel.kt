/*
 * Describes a period by type, duration and description, and sorts the type string into kinds by
 * case-insensitive comparison with fixed labels.
 */
package fr.taltanix.enligne.appcommon.live.common.models

import kotlinx.serialization.Serializable

@Serializable
data class PeriodModel(
    val type: String = "",
    val duration: Int = 0,
    val desc: String = ""

) {
    /**
     * True for any of three labels, so "overtime" or "ET HALF" both match, while the default empty
     * type matches none.
     */
    val isPeriodTypeProl: Boolean
        get() = PERIOD_TYPE_PROL.equals(type, ignoreCase = true) ||
                PERIOD_TYPE_OVER.equals(type, ignoreCase = true) ||
                PERIOD_TYPE_ET.equals(type, ignoreCase = true)
    val isPeriodTypeTab: Boolean
        get() = PERIOD_TYPE_TAB.equals(type, ignoreCase = true)

    val isPeriodExtraInnings: Boolean
        get() = PERIOD_TYPE_EXTRA_INNINGS.equals(type, ignoreCase = true)

    /**
     * Changing a label changes which incoming type values each check recognizes.
     */
    companion object {
        private const val PERIOD_TYPE_PROL = "Prolongations"
        private const val PERIOD_TYPE_OVER = "Overtime"
        private const val PERIOD_TYPE_ET = "ET Half"
        private const val PERIOD_TYPE_TAB = "Tirs au but"
        private const val PERIOD_TYPE_EXTRA_INNINGS = "Extra Innings"
    }
}
