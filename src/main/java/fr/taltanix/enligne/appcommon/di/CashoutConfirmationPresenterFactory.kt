/*
 * Builds a CashoutConfirmationPresenter for one cashout transaction. The caller supplies the
 * transaction model as the first parameter. The factory resolves the confirmation interactor, the
 * number formatter and the tracking interactor from the container under the "default" name. Each
 * call creates a new presenter, so each model is bound to its own instance.
 */
package fr.taltanix.enligne.appcommon.di

import fr.taltanix.enligne.appcommon.historic.cashout.contracts.CashoutConfirmationContract
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutConfirmationPresenter
import fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutTransactionModel
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract

/**
 * Factory that builds a [fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutConfirmationPresenter]
 * from [DIParameters].
 */
public class CashoutConfirmationPresenterFactory(private val di: DIConfig) : (DIParameters) -> fr.taltanix.enligne.appcommon.historic.cashout.presenters.CashoutConfirmationPresenter {

  /**
   * The caller must put a CashoutTransactionModel first in the parameters; anything else fails the
   * cast with a ClassCastException before any dependency is fetched.
   */
  public override fun invoke(params: DIParameters): CashoutConfirmationPresenter {
    // The caller's parameters are used only here. Each lookup below passes its own fresh empty
    // DIParameters, so the model never reaches the dependencies. It is handed to the presenter as
    // the last argument.
    val model = params.component1() as CashoutTransactionModel
    // Each key joins the last two segments of the qualified name, so
    // CashoutConfirmationContract.Interactor gives "CashoutConfirmationContractInteractor"; a
    // class with no qualified name throws AssertionError. The order of arguments must match the
    // presenter constructor.
    return CashoutConfirmationPresenter(
        di.`get`("${CashoutConfirmationContract.Interactor::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as CashoutConfirmationContract.Interactor,
        di.`get`("${PlatformContract.NumberFormatter::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as PlatformContract.NumberFormatter,
        di.`get`("${TrackingContract.Interactor::class.qualifiedName?.split(".")?.let { it[it.size - 2] + it[it.size - 1] } ?: throw AssertionError("not compatible with anonymous class")}", "default", { DIParameters() }) as TrackingContract.Interactor, model)
  }
}
