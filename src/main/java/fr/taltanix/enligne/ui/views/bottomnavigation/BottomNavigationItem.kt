package fr.taltanix.enligne.ui.views.bottomnavigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One tab of the BottomNavigation: its title, its icon, the icon shown while it is selected, and
 * the deep link path it opens.
 */
class BottomNavigationItem(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes val iconSelectedRes: Int,
    val link: String
) {

    /**
     * A tab without a selected icon keeps the same icon when selected.
     */
    constructor(@StringRes titleRes: Int, @DrawableRes iconRes: Int, link: String) : this(titleRes, iconRes, iconRes, link)
}
