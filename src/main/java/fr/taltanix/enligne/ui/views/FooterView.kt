package fr.taltanix.enligne.ui.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import fr.taltanix.enligne.R
import fr.taltanix.enligne.datas.FooterDataProvider
import fr.taltanix.enligne.deeplinks.NavigationDeeplinkEnum

/**
 * Footer of the lists: one link per service page (legal, contacts, responsible game, settings,
 * ARJEL, INPES, promotions, feedback), each opened through its deep link.
 */
class FooterView : LinearLayout {

    /**
     * Title and deep link of each link, in display order. The ARJEL, INPES and promotions titles
     * come from FooterDataProvider.
     */
    private val links = listOf(
        R.string.legal_mentions to NavigationDeeplinkEnum.LEGAL_LINK,
        R.string.contacts_title to NavigationDeeplinkEnum.CONTACTS_LINK,
        R.string.responsible_game_title to NavigationDeeplinkEnum.RESPONSIBLE_GAME_LINK,
        R.string.settings_title to NavigationDeeplinkEnum.SETTINGS_LINK,
        FooterDataProvider.getInstance().getTitleId(FooterDataProvider.SERVICES.ARJEL) to NavigationDeeplinkEnum.ARJEL_LINK,
        FooterDataProvider.getInstance().getTitleId(FooterDataProvider.SERVICES.INPES) to NavigationDeeplinkEnum.INPES_LINK,
        FooterDataProvider.getInstance().getTitleId(FooterDataProvider.SERVICES.PROMOTIONS) to NavigationDeeplinkEnum.PROMOTIONS_LINK,
        R.string.service_opinion_title to NavigationDeeplinkEnum.FEEDBACK_LINK
    )

    /**
     * Kotlin runs the links initializer before this body, so addLinks can already read the list.
     */
    constructor(context: Context) : super(context) {
        addLinks()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addLinks()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        addLinks()
    }

    /**
     * The links are shown from creation but only open once init has given them an activity.
     */
    private fun addLinks() {
        orientation = VERTICAL
        // 8 dp in pixels, truncated to whole pixels.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        // Child i is the link at index i of links; init relies on this, so adding another child
        // first would shift every listener.
        for ((titleId, _) in links) {
            addView(AppCompatTextView(context).apply {
                setText(titleId)
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(ContextCompat.getColor(context, R.color.typo_dark_gray))
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Each link starts the Intent its deep link type builds for this activity. Calling it again
     * only replaces the listeners.
     */
    fun init(activity: Activity) {
        // getChildAt(index) assumes the children are still exactly the ones addLinks added, in the
        // same order.
        links.forEachIndexed { index, (_, link) ->
            getChildAt(index).setOnClickListener {
                // getDeeplink's result is cast, so a deep link type that returns anything other
                // than an Intent throws here.
                activity.startActivity(link.type.getDeeplink(activity) as Intent)
            }
        }
    }
}
