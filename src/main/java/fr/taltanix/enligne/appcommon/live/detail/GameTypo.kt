/*
 * Holds the one error message that both typo lookups throw for unsupported sport codes.
 */
package fr.taltanix.enligne.appcommon.live.detail

const val UNKNOW_TYPE = "Unknown type"
