/*
 * Serialises basket tracking data into a JSON object string for tracking, giving the same location
 * to both the add and delete bet fields.
 */
package fr.taltanix.enligne.appcommon.basket.models

data class BasketTrackingModel(
        private val detailedLocation:String,
        private val location:String,
        private val id: Long,
        private val league: String,
        private val category: String,
        private val sport: String
) {
    /**
     * Builds the JSON by string concatenation; every value is quoted except id, which is written
     * as a bare number, so id 42 appears as "id":42.
     */
    override fun toString() : String {
        var tracking : String = "{"
        tracking += "\"deleteBetLocation\":\"${location}\","
        tracking += "\"addBetLocation\":\"${location}\","
        tracking += "\"addBetDetailedLocation\":\"${detailedLocation}\","
        tracking += "\"id\":${id},"
        tracking += "\"league\":\"${league}\","
        tracking += "\"category\":\"${category}\","
        tracking += "\"sport\":\"${sport}\""
        tracking += "}"

        return tracking
    }
}
