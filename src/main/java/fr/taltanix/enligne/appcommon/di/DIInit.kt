/*
 * Lets setup code register dependencies into a DIConfig as it is constructed.
 */
package fr.taltanix.enligne.appcommon.di

interface DIInit {
    fun init(di: DIConfig)
}
