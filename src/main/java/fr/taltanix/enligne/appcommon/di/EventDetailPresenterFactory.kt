/*
 * Creates one EventDetailPresenter per event: the caller provides the event model and the factory
 * provides the container.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.event.detail.presenters.EventDetailPresenter

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.event.detail.presenters.EventDetailPresenter]
 * from [DIParameters].
 */
public class EventDetailPresenterFactory(private val di: DIConfig) : (DIParameters) -> EventDetailPresenter {

  /**
   * The first parameter must be an EventModel, or the cast throws; the container goes along for
   * later lookups.
   */
  public override fun invoke(params: DIParameters): EventDetailPresenter {
    val model = params.component1() as EventModel
    // No bindings are resolved here; the presenter receives the container first and the model
    // second.
    return EventDetailPresenter(di, model)
  }
}
