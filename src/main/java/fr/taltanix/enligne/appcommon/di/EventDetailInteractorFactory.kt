/*
 * Creates an EventDetailInteractor from three collaborators looked up by string key in the
 * DIConfig: the event detail repository, the context repository and the token interactor, passed
 * in that order. The DIParameters handed to invoke are not read.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.context.contract.ContextContract
import fr.taltanix.enligne.appcommon.event.detail.contracts.EventDetailContract
import fr.taltanix.enligne.appcommon.event.detail.models.EventDetailInteractor
import fr.taltanix.enligne.appcommon.token.contracts.TokenContract

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.event.detail.models.EventDetailInteractor] from
 * [DIParameters].
 */
internal class EventDetailInteractorFactory(private val di: DIConfig) : (DIParameters) -> EventDetailInteractor {

  /**
   * Each key joins the last two segments of the contract's qualified name, e.g.
   * EventDetailContract.Repository gives "EventDetailContractRepository"; a null qualified name
   * throws AssertionError. Lookups use "default" with empty parameters, and a binding of another
   * type fails the cast.
   */
  public override fun invoke(it: DIParameters): EventDetailInteractor =
      EventDetailInteractor(di.`get`("${EventDetailContract.Repository::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as EventDetailContract.Repository, di.`get`("${ContextContract.Repository::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}",
          "default", { DIParameters() }) as ContextContract.Repository, di.`get`("${TokenContract.Interactor::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as TokenContract.Interactor)
}
