/*
 * Gives the platform time contract using Joda-Time and java.text, and keeps no state between
 * calls. Day offsets from now are formatted with a French locale. Compact "yyMMddHHmm" strings are
 * parsed as UTC by the private getDate(String), then read again as DateTime to give calendar parts
 * or relative French labels. ISO timestamps with milliseconds are turned into other patterns.
 */
package fr.taltanix.enligne.new_struct.platform

import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.common.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.Days

class TimeProvider : PlatformContract.TimeProvider {

    override fun getDate(diffFromToday: Int, format: String): String {
        var dt = DateTime.now()
        // Negative offsets go back in time, so -3 becomes minusDays(3); zero takes the else branch
        // with minusDays(0) and leaves now unchanged.
        dt = if(diffFromToday > 0) dt.plusDays(diffFromToday) else dt.minusDays(-diffFromToday)
        val fmt = SimpleDateFormat(format, Locale.FRANCE)
        return fmt.format(dt.toDate())
    }

    /**
     * A null argument throws at the !! before parsing; the DateTime built from the UTC Date uses
     * the default zone, so year, month (1-12) and day are local.
     */
    override fun getDateWithUTC(formattedDate: String?) = getDate(formattedDate!!).let { d ->
        val newDate = DateTime(d)
        Triple(newDate.year, newDate.monthOfYear, newDate.dayOfMonth)
    }

    override fun getRelativeDate(formattedDate: String, withHour: Boolean) = DateTime().let { now ->
        DateTime(getDate(formattedDate)).let { date ->
            when (Days.daysBetween(now.toLocalDate(), date.toLocalDate()).days.toLong()) {
                // Today and tomorrow always show the hour, whatever the withHour flag says; only
                // the else branch checks it.
                0L -> "À " + withHour(date)
                1L -> "Demain à " + withHour(date)
                else -> "Le ${Utils.getIntegerWithTwoDigit(date.dayOfMonth)}/${Utils.getIntegerWithTwoDigit(date.monthOfYear)}${if(withHour) " à " + withHour(date) else ""}"
            }
        }
    }

    private fun withHour(dateTime: DateTime) = Utils.getIntegerWithTwoDigit(dateTime.hourOfDay) + "h" + Utils.getIntegerWithTwoDigit(dateTime.minuteOfHour)

    /**
     * Only the date and the zone offset come from the formatter; the time of day is a literal,
     * marking the start or end of that day.
     */
    override fun getTimezone(diffFromToday: Int, format: String, start: Boolean) =
        if(start) getDate(diffFromToday, "yyyy-MM-dd'T'00:00:00ZZZZZ") else getDate(diffFromToday, "yyyy-MM-dd'T'23:59:59ZZZZZ")

    // Parses a "yyMMddHHmm" string as a UTC date
    private fun getDate(start: String) = GregorianCalendar().let {
        it.timeZone = TimeZone.getTimeZone("UTC")
        // Two-digit years map to 2000-2099 and Calendar months count from zero, so "2403151430"
        // gives 15 March 2024, 14:30 UTC.
        it.set(Calendar.YEAR, 2000 + Integer.parseInt(start.substring(0, 2)))
        it.set(Calendar.MONTH, Integer.parseInt(start.substring(2, 4)) - 1)
        it.set(Calendar.DAY_OF_MONTH, Integer.parseInt(start.substring(4, 6)))
        it.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(6, 8)))
        it.set(Calendar.MINUTE, Integer.parseInt(start.substring(8)))
        it.set(Calendar.SECOND, 0)
        it.time
    }

    /**
     * Whole seconds since the epoch, cut down by integer division.
     */
    override fun getCurrentTime() = System.currentTimeMillis() / 1000

    override fun formatDate(date: String, format: String) =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ", Locale.getDefault()).let { originFormatter ->
            originFormatter.timeZone = TimeZone.getTimeZone("UTC")
            // Input that does not match the source pattern makes parse throw; the output formatter
            // keeps the default zone, so the result is in local time.
            SimpleDateFormat(format, Locale.getDefault()).format(originFormatter.parse(date))
        }

}
