/*
 * Extensions on EventModel that look up a market by id and read date parts at fixed positions of
 * start.
 */
package fr.taltanix.enligne.appcommon.event.common.models.extensions

import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.market.common.models.MarketModel

/**
 * An id of -1 always returns null.
 */
fun EventModel.getMarket(id: Long): MarketModel? {
    return this.markets.find {
        it.id == id && id != -1L
    }
}

/**
 * start must be non-null; for example "xx06151930" gives month 06, day 15, hour 19, minute 30.
 */
val EventModel.month get() = this.start!!.substring(2, 4)

val EventModel.day get() = this.start!!.substring(4, 6)

val EventModel.hour get() = this.start!!.substring(6, 8)

val EventModel.minute get() = this.start!!.substring(8)
