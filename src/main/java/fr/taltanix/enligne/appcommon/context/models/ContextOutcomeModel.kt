/*
 * Carries one outcome's context: location, path, codes, live and market details, plus cash-out and
 * combi-boost flags.
 */
package fr.taltanix.enligne.appcommon.context.models

import fr.taltanix.enligne.appcommon.event.common.models.PathModel

/**
 * Because price is declared in the body rather than the constructor, equals, hashCode, copy and
 * toString ignore it, and it stays 0.0 until assigned.
 */
data class ContextOutcomeModel (val detailedLocation: String,
                                val path: PathModel,
                                val code: String,
                                val isLive: Boolean,
                                val marketType : String,
                                val event: String,
                                val cashOut : Boolean,
                                val combiBoost: Boolean) { var price: Double = 0.0 }
