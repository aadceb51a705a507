/*
 * Static responsible-gaming screen under the shared header; it supplies only its layout and title
 * string.
 */
package fr.taltanix.enligne.new_struct.static_pages

import androidx.annotation.LayoutRes

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.activities.AbstractHeaderActivity

class ResponsibleGameActivity : AbstractHeaderActivity() {
    @LayoutRes
    override fun getLayoutId(): Int  = R.layout.activity_responsible_game

    override fun getTitlePage(): String = getString(R.string.responsible_game_title)
}
