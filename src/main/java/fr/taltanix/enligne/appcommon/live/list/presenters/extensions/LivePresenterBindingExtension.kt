/*
 * Fills a row of the live-event list. bindLive binds the fields shared by all events, switches the
 * row to live mode, then calls bindLiveScore. bindLiveScore picks, by sport code, the text for
 * four slots: the set scores, the last set, the main score and the time. The helpers below turn
 * tennis point counts into displayed points and turn a period description into a period number.
 * bindImportantInfoLive reuses the common important-info binding and then hides the description.
 */
package fr.taltanix.enligne.appcommon.live.list.presenters.extensions

import fr.taltanix.enligne.appcommon.event.common.models.ImportantInfoModel
import fr.taltanix.enligne.appcommon.event.common.presenters.extensions.bindCommonEvent
import fr.taltanix.enligne.appcommon.event.common.presenters.extensions.bindImportantInfo
import fr.taltanix.enligne.appcommon.event.list.contracts.ImportantEventContract
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.common.models.MatchModel
import fr.taltanix.enligne.appcommon.live.common.models.TimeModel
import fr.taltanix.enligne.appcommon.live.detail.SportCode
import fr.taltanix.enligne.appcommon.live.list.contracts.LiveContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract

/**
 * The common event fields are bound first, so the live-specific calls that follow can overwrite
 * any slot they share.
 */
fun LiveContract.Binder.bindLive(view: LiveContract.ViewHolder, liveModel: LiveModel, timeProvider:PlatformContract.TimeProvider, teamSeparator: String, isConnected:Boolean) {
    bindCommonEvent(
        view, liveModel.event, teamSeparator
    )
    view.displayLiveMode(true)
    view.bindLiveScore(liveModel,timeProvider,isConnected)
}

fun LiveContract.ScoreViewHolder.bindLiveScore(live: LiveModel, timeProvider:PlatformContract.TimeProvider,isConnected: Boolean) {
    // Every branch writes all four slots, so a recycled view never keeps text left over from an
    // earlier event.
    when(live.event.code) {
        "BADM", "TABL", "BEVO" -> {
            setScoreLastSet("")
            // Shows the overall score as "a/b" (for example "2/1"), or blanks it before the event
            // starts.
            setScoreSets(if (live.isPrelive) "" else live.score.a + "/" + live.score.b)
            setScore(if (live.isPrelive) "" else {
                // Shows the points of the last set in parentheses. For example, sets 21-18 and
                // 10-12 give "(10 - 12)" and a time of "Set 2".
                if (live.sets.size > 0) "(" + live.sets[live.sets.lastIndex].a + " - " + live.sets[live.sets.lastIndex].b + ")"
                else ""
            })
            setTime(if (live.isPrelive) {
                timeProvider.getRelativeDate(live.event.start)
            } else {
                "Set ${live.sets.size}"
            })
        }
        "VOLL" -> {
            // Volleyball uses the same layout as the badminton, table tennis and beach volleyball
            // branch above.
            setScoreLastSet("")
            setScoreSets(if (live.isPrelive) "" else live.score.a + "/" + live.score.b)
            setScore(if (live.isPrelive) "" else {
                if (live.sets.size > 0) "(" + live.sets[live.sets.lastIndex].a + " - " + live.sets[live.sets.lastIndex].b + ")"
                else ""
            })
            setTime(if (live.isPrelive) {
                timeProvider.getRelativeDate(live.event.start)
            } else {
                "Set ${live.sets.size}"
            })
        }
        "TENN" -> {
            if (live.isPrelive) {
                setScoreLastSet("")
                setScoreSets("")
                setScore("")
                setTime(timeProvider.getRelativeDate(live.event.start))
            } else {
                // Every set except the last is joined as "a-b / ". For example, sets 6-4, 3-6 and
                // 2-1 give "6-4 / 3-6 / ", a last set of "2-1" and "Set 3".
                if (live.sets.size > 1){
                    var scoresSetsToDisplay =""
                    for (i in 0 until live.sets.size - 1) {
                        scoresSetsToDisplay +=""+live.sets[i].a + "-" + live.sets[i].b + " / "
                    }
                    setScoreSets(scoresSetsToDisplay)
                    setScoreLastSet(live.sets[live.sets.lastIndex].a + "-" + live.sets[live.sets.lastIndex].b)
                    setScore(if (live.isPrelive) "" else "(" + tennisPointFormat(live.score.a,live) + " - " + tennisPointFormat(live.score.b,live) + ")")
                    setTime("Set ${live.sets.size}")
                }else{
                    setScoreSets("")
                    if (live.sets.isNotEmpty()) {
                        setScoreLastSet(live.sets[live.sets.lastIndex].a + "-" + live.sets[live.sets.lastIndex].b)
                        setTime("Set ${live.sets.size}")
                    }else{
                        // With no sets reported yet, the row shows an opening set at "0-0".
                        setScoreLastSet("0-0")
                        setTime("Set 1")
                    }
                }
                // This runs for every set count, so it decides the final points text. When supP2P
                // is set and isConnected is false, the points are left blank.
                setScore(if (live.supP2P&&!isConnected) "" else "(" +  tennisPointFormat(live.score.a,live) + " - " + tennisPointFormat(live.score.b,live) + ")")
            }
        }
        "FOOT", "HAND", "BASK", "RUGU", "RUGL", "RUG7", "BASE", "AMFB", "ICEH", "SNOO" -> {
            // The period description feeds getNbPeriod and getNbLegs, which turn it into the
            // period number shown.
            val lastSet = live.period.desc
            setScoreLastSet("")
            setScoreSets("")
            setScore(if (live.isPrelive) "" else live.score.a + " - " + live.score.b)
            // The extra-time and shoot-out flags are checked before the prelive flag, so they take
            // priority even for an event that has not started.
            setTime(when (live.event.code) {
                "BASK","AMFB" -> {
                    if (live.period.isPeriodTypeProl) {
                        "PROL"
                    } else {
                        if (live.isPrelive) {
                            timeProvider.getRelativeDate(live.event.start)
                        } else {
                            "QT" + getNbPeriod(lastSet, SportCode.valueOf(live.event.code).maxPeriod)
                        }
                    }
                }
                "BASE","SNOO" -> {
                    if (live.period.isPeriodExtraInnings) {
                        "Manche supp"
                    } else {
                        if (live.isPrelive) {
                            timeProvider.getRelativeDate(live.event.start)
                        } else {
                            "Manche ${getNbLegs(lastSet, SportCode.valueOf(live.event.code).maxPeriod)}"
                        }
                    }
                }
                "ICEH" -> {
                    if (live.period.isPeriodTypeProl) {
                        "PROL"
                    } else if(live.period.isPeriodTypeTab) {
                        "TAB"
                    }else{
                        if (live.isPrelive) {
                            timeProvider.getRelativeDate(live.event.start)
                        } else {
                            "TT" + getNbPeriod(lastSet, SportCode.valueOf(live.event.code).maxPeriod)
                        }
                    }
                }
                else -> {
                    if (live.period.isPeriodTypeProl) {
                        "PROL"
                    } else if(live.period.isPeriodTypeTab) {
                        "TAB"
                    }else{
                        if (live.isPrelive) {
                            timeProvider.getRelativeDate(live.event.start)
                        } else {
                            "${live.time.m}'"
                        }
                    }
                }
            })
        }
        else -> {
            // Sports without a dedicated layout show only the time, plus "En cours" once the event
            // is live.
            setTime(if (live.isPrelive) {
                timeProvider.getRelativeDate(live.event.start)
            } else {
                "${live.time.m}'"
            })
            setScore(if (live.isPrelive) "" else "En cours")
            setScoreLastSet("")
            setScoreSets("")
        }
    }
    // Applied after every branch: a live event whose time status is END_OF_EVENT shows "Fini" in
    // place of its time text. Prelive rows keep their relative date.
    if(!live.isPrelive){
        if(live.time.status == TimeModel.END_OF_EVENT){
            setTime("Fini")
        }
    }
}

/**
 * The common binding runs first, then the description is hidden.
 */
fun LiveContract.Binder.bindImportantInfoLive(view: ImportantEventContract.ViewHolder, importantInfoModel: ImportantInfoModel, mediaUrl: String) {
    bindImportantInfo(view, importantInfoModel,mediaUrl)
    view.hideDescription()
}

/**
 * Turns a raw point count into its tennis display. When the period type contains "match", ignoring
 * case, the result is always "0".
 */
fun tennisPointFormat(score:String,live: LiveModel): String {
    if(live.period.type.contains("match",true)) {
        return "0"
    }
    // An empty sets list has no tie-break, so the points are formatted as usual.
    val lastSet = live.sets.lastOrNull()
    // At 6-6 (tie-break) the raw points are shown
    if (lastSet != null && lastSet.a == "6" && lastSet.b == "6"){
        return score
    }
    // Counts 0 to 3 map to 0, 15, 30 and 40.
    when (score) {
        "0" -> {return "0"}
        "1" -> {return "15"}
        "2" -> {return "30"}
        "3" -> {return "40"}
    }
    // Above 3, the side with more points shows "AV" and the other shows "40", so 4-3 gives "AV"
    // and "40", and 4-4 gives "40" for both. The counts are parsed with Integer.parseInt, which
    // throws NumberFormatException on text that is not a number.
    if(score == live.score.a && Integer.parseInt(live.score.a) > Integer.parseInt(live.score.b)
        || score == live.score.b && Integer.parseInt(live.score.b) > Integer.parseInt(live.score.a)) {
        return "AV"
    }else {
        return "40"
    }
}

/**
 * Returns the period number as text, for use after "QT" or "TT".
 */
fun getNbPeriod(description:String,maxPeriod: Int):String {
    if(description.contains("quart-temps",true)
        || description.contains("quarter",true)
        || description.contains("period",true)
        || description.contains("tiers-temps",true)
    ) {
        // Keeps only the digits, so "2nd quarter" gives "2". A description with no digits gives an
        // empty string.
        return description.replace("[^0-9]".toRegex(), "")
    }
    // A "mi-temps" description without a "2" gives ceil(maxPeriod / 2) + 1. For example, a
    // maxPeriod of 4 gives 3. Any other description falls back to maxPeriod.
    if(description.contains("mi-temps",true) && !description.contains("2")) {
        return ((Math.ceil((maxPeriod.toDouble() / 2))+1).toInt()).toString()
    }
    return maxPeriod.toString()
}

/**
 * Returns the inning number as text. Any digits in the description are kept, so "Inning 7" gives
 * "7".
 */
fun getNbLegs(description:String,maxPeriod: Int):String {
    if (description.contains(Regex("\\d+"))) {
        return description.replace("[^0-9]".toRegex(), "")
    }
    // A first-half description gives ceil(maxPeriod / 2) + 1. For example, a maxPeriod of 9 gives
    // 6. Otherwise the result is maxPeriod.
    if(description.contains(Regex("first.*half|half.*first",RegexOption.IGNORE_CASE))) {
        return ((Math.ceil((maxPeriod.toDouble() / 2))+1).toInt()).toString()
    }
    return maxPeriod.toString()
}
