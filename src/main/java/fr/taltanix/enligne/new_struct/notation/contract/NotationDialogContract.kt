/*
 * Declares the rating dialog's contract: a marker view and a presenter receiving its two button
 * clicks.
 */
package fr.taltanix.enligne.new_struct.notation.contract

import fr.taltanix.enligne.technical.contract.GenericContract

interface NotationDialogContract {
    interface View

    interface Presenter: GenericContract.Presenter<View> {
        fun onDialogNegativeClick()
        fun onDialogPositiveClick()
    }
}
