/*
 * Holds one filter row for display: title, selection, child flag, id and optional count.
 */
package fr.taltanix.enligne.appcommon.offer.filter.models

data class FilterEptModel(val title: String,
                          var isSelected: Boolean,
                          val hasChild: Boolean,
                          val id: Long,
                          val count: Int?)
