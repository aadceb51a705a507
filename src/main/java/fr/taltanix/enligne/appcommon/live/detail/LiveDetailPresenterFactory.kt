/*
 * Picks the presenter kind from the live event's code, creating a new PresenterTypeGetter on each
 * call.
 */
package fr.taltanix.enligne.appcommon.live.detail

import fr.taltanix.enligne.appcommon.live.common.models.LiveModel

fun getLivePresenterType(data: LiveModel): PresenterType {
    val getter = PresenterTypeGetter()
    return getter.getPresenterType(data.event.code)
}
