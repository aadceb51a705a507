package fr.taltanix.enligne.appcommon.basket.models

/**
 * Market status
 */
enum class MarketStatus {
    /**
     * Declaration order sets each ordinal, so reordering changes ordinal values and any
     * comparisons or stored ordinals.
     */
    OPEN,        // Open for trading.
    SUSPENDED,   // A market can be closed and suspended independently.
    RESULTED,    // Resulted i.e. out come has been set (result is set but could be wrong).
    CLOSED,      // The event has been cancelled, abandoned to give one example.
    SETTLED      // Settled i.e. the result is definitively set and can't be changed.
}
