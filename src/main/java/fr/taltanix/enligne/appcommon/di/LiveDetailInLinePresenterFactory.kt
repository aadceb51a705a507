/*
 * Builds a new LiveDetailInLinePresenter on each call from the container and a LiveModel taken
 * from the first parameter, the same way the grid presenter factory does.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.presenters.LiveDetailInLinePresenter

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.live.detail.presenters.LiveDetailInLinePresenter]
 * from [DIParameters].
 */
public class LiveDetailInLinePresenterFactory(private val di: DIConfig) : (DIParameters) -> LiveDetailInLinePresenter {

  /**
   * The first parameter must be a LiveModel or the cast throws; the presenter gets the whole
   * container and resolves its own dependencies.
   */
  public override fun invoke(params: DIParameters): LiveDetailInLinePresenter {
    // The explicit as cast, rather than a type argument, is the point where a wrong type fails.
    val model = params.component1() as LiveModel
    return LiveDetailInLinePresenter(di, model)
  }
}
