/*
 * Lets a presenter push a single text message into an empty-state row.
 */
package fr.taltanix.enligne.technical.contract

interface NoDataContract {
    interface View {
        fun setContent(content: String)
    }
}
