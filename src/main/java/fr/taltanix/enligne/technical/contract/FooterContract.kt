/*
 * Contract for a footer row view whose only call is init, with no data passed.
 */
package fr.taltanix.enligne.technical.contract

interface FooterContract {

    interface View {
        fun init()
    }
}
