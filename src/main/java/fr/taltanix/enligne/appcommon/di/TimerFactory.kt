/*
 * A stateless singleton factory that returns a new platform Timer on every invoke.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.platform.impl.Timer

internal object TimerFactory : (DIParameters) -> Timer {
  override fun invoke(p1: DIParameters): Timer = Timer()
}
