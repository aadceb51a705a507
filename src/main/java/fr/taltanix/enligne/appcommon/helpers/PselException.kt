/*
 * Exception carrying only an integer error code and no message.
 */
package fr.taltanix.enligne.appcommon.helpers

class PselException(val errorCode: Int) : Exception()
