/*
 * Declares thirteen status constants and attaches no data or grouping to them.
 */
package fr.taltanix.enligne.appcommon.basket.models

enum class Status {
    PROCESSING,
    QUEUED,
    APPROVED_CLIENT,
    REFERRED,
    ATTENDED,
    EXTENDED,
    APPROVED_ABP,
    PROCESSED,
    TIMEDOUT,
    REJECTED_ABP,
    PRICE_CHANGED,
    OFFERED,
    OFFERING
}
