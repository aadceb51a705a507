package fr.taltanix.enligne.appcommon.basket

import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * Formats a money amount with two decimals and a comma separator, treating a null value as zero.
 */
fun PlatformContract.NumberFormatter.formatNumber(value: Number?): String {
    // Only dots are replaced, so a grouping dot would also become a comma; the pattern here asks
    // for no grouping.
    return this
        .format(value ?: 0, "%.2f")
        // Decimal separator is always rendered as a comma
        .replace(".", ",")
}
