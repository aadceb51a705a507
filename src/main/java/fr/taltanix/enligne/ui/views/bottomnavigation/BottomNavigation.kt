package fr.taltanix.enligne.ui.views.bottomnavigation

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.views.bottomnavigation.notification.Notification

/**
 * Bottom bar of equal-width tabs, each an icon above its title, with a badge for a notification
 * text; the selected tab shows its selected icon and a dark title.
 */
class BottomNavigation : LinearLayout {

    interface OnTabSelectedListener {
        /**
         * Called when a tab is tapped; wasSelected is true when it is already the selected tab.
         * Returning true makes it the selected tab of the bar, false leaves the selection as it is.
         */
        fun onTabSelected(position: Int, wasSelected: Boolean): Boolean
    }

    /**
     * These four lists grow together, one entry per tab, so index i means the same tab in each.
     */
    private val bottomItems = ArrayList<BottomNavigationItem>()
    private val iconViews = ArrayList<ImageView>()
    private val titleViews = ArrayList<TextView>()
    private val badgeViews = ArrayList<TextView>()
    /**
     * -1 means no tab is selected, so every tap reports wasSelected false until a tab is selected.
     */
    private var selectedPosition = -1
    private var tabSelectedListener: OnTabSelectedListener? = null

    /**
     * The tabs in the order they were added; a tab's index is the position passed to the listener.
     */
    val items: List<BottomNavigationItem>
        get() = bottomItems

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
    }

    /**
     * Appends one tab per item, all unselected until setCurrentItem is called.
     */
    fun addItems(items: List<BottomNavigationItem>) {
        for (item in items) {
            // The position is captured when the tab is added and equals its index in the four
            // lists; the click listener keeps it.
            val position = bottomItems.size
            bottomItems.add(item)

            val icon = ImageView(context).apply {
                setImageResource(item.iconRes)
            }
            // The icon is padded on both sides so the badge, pinned top right, sits beside it.
            val iconSize = dp(24f)
            val iconContainer = FrameLayout(context).apply {
                setPadding(dp(12f), 0, dp(12f), 0)
                addView(icon, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))
            }
            val badge = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                // Keeps the current font family and only makes it bold.
                setTypeface(typeface, Typeface.BOLD)
                visibility = View.GONE
            }
            iconContainer.addView(badge, FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            ))
            val title = TextView(context).apply {
                setText(item.titleRes)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                maxLines = 1
                setTextColor(ContextCompat.getColor(context, R.color.disabled_gray))
            }

            val tab = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                addView(iconContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                setOnClickListener { onTabTapped(position) }
            }
            // Width 0 with weight 1 splits the bar's width equally between the tabs.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))

            iconViews.add(icon)
            titleViews.add(title)
            badgeViews.add(badge)
        }
    }

    /**
     * With useCallback the listener is asked first, as for a tap; without it the tab is simply
     * shown as selected.
     */
    fun setCurrentItem(position: Int, useCallback: Boolean) {
        // A position outside the tabs shows them all as unselected, because select matches none of
        // them.
        if (useCallback) onTabTapped(position)
        else select(position)
    }

    /**
     * Shows the notification's text on the tab at position, in its colour; an empty text hides the
     * badge.
     */
    fun setNotification(notification: Notification, position: Int) {
        // Throws for a position with no tab.
        badgeViews[position].apply {
            text = notification.text
            setTextColor(notification.textColor)
            visibility = if (notification.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        tabSelectedListener = listener
    }

    /**
     * Without a listener every tap selects the tab.
     */
    private fun onTabTapped(position: Int) {
        val wasSelected = position == selectedPosition
        // With no listener the call gives null, which counts as true, so the tab is selected.
        if (tabSelectedListener?.onTabSelected(position, wasSelected) != false) select(position)
    }

    private fun select(position: Int) {
        selectedPosition = position
        // Every tab is refreshed, so the previously selected one gets its plain icon and grey
        // title back.
        for (i in bottomItems.indices) {
            val selected = i == position
            iconViews[i].setImageResource(if (selected) bottomItems[i].iconSelectedRes else bottomItems[i].iconRes)
            titleViews[i].setTextColor(ContextCompat.getColor(context,
                if (selected) R.color.corpo_dark_blue else R.color.disabled_gray))
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
