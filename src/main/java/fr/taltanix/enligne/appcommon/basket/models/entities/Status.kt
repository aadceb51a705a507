/*
 * Enum of three status constants with no fields or methods; StatusEntity keeps its status as a
 * String, not this type.
 */
package fr.taltanix.enligne.appcommon.basket.models.entities

enum class Status {
    PROCESSING,
    PROCESSED,
    REJECTED
}
