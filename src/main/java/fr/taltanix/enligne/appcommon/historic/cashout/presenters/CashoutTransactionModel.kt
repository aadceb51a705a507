/*
 * Couples a transaction with its cashout state: suspension flag, offered gain and gain ratio.
 */
package fr.taltanix.enligne.appcommon.historic.cashout.presenters

import fr.taltanix.enligne.appcommon.historic.transaction.presenters.TransactionModel

data class CashoutTransactionModel(val transaction: TransactionModel, val isSuspended: Boolean, val cashoutGain: Float, val gainRatio: Float)
