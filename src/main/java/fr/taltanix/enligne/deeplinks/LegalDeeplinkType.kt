/*
 * Deeplink type that opens LegalActivity by returning its class from getActivityClass, leaving
 * everything else to BaseNavDeeplinkType.
 */
package fr.taltanix.enligne.deeplinks

import fr.taltanix.enligne.new_struct.static_pages.LegalActivity
import fr.taltanix.modules.core.models.deeplinks.BaseNavDeeplinkType
import fr.taltanix.modules.core.ui.abstracts.CoreActivity

class LegalDeeplinkType : BaseNavDeeplinkType() {
    override fun getActivityClass(): Class<out CoreActivity?> = LegalActivity::class.java
}
