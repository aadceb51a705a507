/*
 * Base for paged event listings. The URL is the catalog's next address followed by a path of
 * p-prefixed sport ids. The query always carries promotions, the day breakdown and the page index,
 * and it adds a start and end for the same calendar day when a date is set. Subclasses choose a
 * constructor with or without a date and may extend getUrlParams. setDate, setPageIndex and
 * setSportIds change what the next getUrl and getUrlParams calls produce.
 */
package fr.taltanix.enligne.technical.modules

import android.os.Parcelable
import android.text.TextUtils
import fr.taltanix.enligne.common.EventPathIdEnum
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.core.exceptions.MalformedUrlException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Module de récupération les events d'une journée par sport.
 */
abstract class NextModule<T : Parcelable> : AbstractEventModule<T> {

    private var pageIndex: Int = 0
    private var mDate: Date? = null
    private var mSportIds: List<String>? = null

    /**
     * Retourne la date sous la forme : 2017-08-22T00:00:00+02:00
     *
     * @return date lisible par le WS.
     */
    private val beginOfDay: String
        get() {
            // The time of day is literal text, so any time held in mDate gives the same midnight
            // bound, and the date and offset follow the device's default time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'00:00:00ZZZZZ")
            return dateFormat.format(mDate)
        }

    /**
     * Retourne la date sous la forme : 2017-08-22T23:59:59+02:00
     *
     * @return date lisible par le WS.
     */
    private val endOfDay: String
        get() {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'23:59:59ZZZZZ")
            return dateFormat.format(mDate)
        }

    private val formattedSportIds: String
        get() {

            var result = ""

            if (mSportIds != null && !mSportIds!!.isEmpty()) {
                val sportIds = ArrayList(mSportIds!!)
                val stringBuilder = StringBuilder()
                for (id in sportIds) {
                    // Digit-only ids pass through and other codes go through EventPathIdEnum, with
                    // unknown ones skipped, so ["3", "8"] builds "p3,p8," and the trim leaves
                    // "p3,p8".
                    if (TextUtils.isDigitsOnly(id)) {
                        stringBuilder.append("p$id,")
                    } else {
                        if (EventPathIdEnum.findByCode(id) != null) {
                            stringBuilder.append("p" + EventPathIdEnum.findByCode(id)!!.id + ",")
                        }
                    }
                }
                result = stringBuilder.toString()
                // Drop the trailing comma
                if (result.isNotEmpty()) {
                    result = result.substring(0, result.length - 1)
                }
            }

            return result
        }

    /**
     * Initialise le module.
     *
     * @param currentDate date du calendrier
     * @param page        indice de la page
     */
    constructor(currentDate: Date, page: Int?, clazz: Class<*>) : super(clazz) {
        mDate = currentDate

        // A null page makes construction fail with NullPointerException.
        if (page == null) {
            throw NullPointerException()
        }
        this.pageIndex = page
    }

    /**
     * Initialise le module sans date.
     *
     * @param page indice de la page
     */
    constructor(page: Int?, clazz: Class<*>) : super(clazz) {
        // No date is stored here, so getUrlParams leaves out the time range until setDate is
        // called.
        if (page == null) {
            throw NullPointerException()
        }
        this.pageIndex = page
    }

    @Throws(MalformedUrlException::class)
    override fun getUrl(): String {
        val catalogProxy = CatalogProxy()
        if (catalogProxy.next.isPresent) {
            // With no sport ids, the path ends in a bare slash after the next address.
            return catalogProxy.next.get() as String + "/" + formattedSportIds
        } else {
            throw MalformedUrlException()
        }
    }

    override fun getUrlParams(): String? {
        var params = "showPromotions=true&breakdownEventsIntoDays=true&pageIndex=$pageIndex"

        // This check is what keeps the date formatters from running without a date, and calling
        // setDate(null) removes the range again.
        if (mDate != null) {
            params += "&startTime=$beginOfDay&endTime=$endOfDay"
        }
        return params
    }

    override fun getCustomBody(): String? = null

    fun setDate(date: Date?) {
        mDate = date
    }

    fun setPageIndex(page: Int) {
        this.pageIndex = page
    }

    override fun getMethod(): Int = 0


    fun setSportIds(sportIds: List<String>) {
        mSportIds = sportIds
    }

    override fun isEnabled(): Boolean = false

}
