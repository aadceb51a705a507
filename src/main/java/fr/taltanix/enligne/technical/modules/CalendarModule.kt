/*
 * Builds the calendar events query for the catalog feed, covering one day, an optional page and a
 * list of sport ids. The URL path is the catalog base followed by the formatted sport ids. The
 * query string adds promotion and day-breakdown flags, paging when a page index is set, and start
 * and end times that cover the whole day of mDate. The setters change state that is read when the
 * next request is built.
 */
package fr.taltanix.enligne.technical.modules

import android.os.Parcelable
import com.android.volley.Request
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.modules.core.exceptions.MalformedUrlException
import java.text.SimpleDateFormat
import java.util.Date
import org.apache.commons.lang3.StringUtils

/**
 * page must not be null, because init dereferences it; a value of -1 turns paging off.
 */
abstract class CalendarModule<T : Parcelable>(
        currentDate: Date,
        page: Int?,
        clazz: Class<*>) : AbstractEventModule<T>(clazz) {


    private var mSportIds: List<Long>? = null
    private var mDate: Date? = null
    private var pageIndex: Int = 0

    private val formattedSportIds: String
        get() {
            // Example: ids [3, 7] give "p3,p7", with substring cutting the trailing comma; a null
            // or empty list falls back to all EptProvider codes joined by commas.
            return if (mSportIds != null && !mSportIds!!.isEmpty()) {
                val sb = StringBuilder()
                for (sportId in mSportIds!!) {
                    sb.append("p").append(sportId).append(",")
                }
                sb.toString().substring(0, sb.toString().length - 1)
            } else StringUtils.join(EptProvider.listCodes, ",")
        }

    private val beginOfDay: String
        get() {
            // The literal time fixes midnight of mDate's day in the default time zone, followed by
            // that zone's offset; endOfDay does the same with 23:59:59.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'00:00:00ZZZZZ")
            return dateFormat.format(mDate)
        }

    private val endOfDay: String
        get() {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'23:59:59ZZZZZ")
            return dateFormat.format(mDate)
        }

    init {
        this.mDate = currentDate
        this.pageIndex = page!!
    }

    constructor(
            currentDate: Date,
            clazz: Class<*>
    ) : this(currentDate, -1, clazz)

    @Throws(MalformedUrlException::class)
    override fun getUrl(): String {
        val catalogProxy = CatalogProxy()
        // A missing base URL throws, and doRequest turns that into an error callback with no
        // request queued.
        if (catalogProxy.ff == null) {
            throw MalformedUrlException()
        }
        return catalogProxy.ff + "/" + formattedSportIds
    }

    override fun getUrlParams(): String? {
        // Example: pageIndex 2 with 20 events per page gives
        // "showPromotions=true&breakdownEventsIntoDays=true&pageIndex=2&eventsPerPage=20"; any
        // index below 0 leaves paging out.
        var params = if (pageIndex > -1) {
            "showPromotions=true&breakdownEventsIntoDays=true&pageIndex=" + pageIndex + "&eventsPerPage=" + CatalogProxy().numberOfEventsPerPage.get()
        } else {
            "showPromotions=true&breakdownEventsIntoDays=true"
        }

        if (mDate != null) {
            params += "&startTime=" + beginOfDay + "&endTime=" + endOfDay
        }

        return params
    }

    override fun isEnabled(): Boolean {
        return false
    }

    /**
     * Takes effect when the next request is built, since doRequest assembles the URL each time.
     */
    fun setDate(date: Date) {
        mDate = date
    }

    fun setPageIndex(page: Int) {
        this.pageIndex = page
    }

    fun setSportIds(sportIds: List<Long>) {
        this.mSportIds = sportIds
    }

    override fun getCustomBody(): String? {
        return null
    }

    override fun getMethod(): Int {
        return Request.Method.GET
    }
}
