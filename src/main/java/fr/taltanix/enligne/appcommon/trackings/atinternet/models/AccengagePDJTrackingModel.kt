package fr.taltanix.enligne.appcommon.trackings.atinternet.models

/**
 * This class is the definition of the accengage tracking
 */
data class AccengagePDJTrackingModel(
    var dateKey: List<String>,
    var fieldsString: Map<String, String?>,
    var fieldsDouble: Map<String, Double?>,
    var fieldsToIncrement: Map<String, Double>
)
