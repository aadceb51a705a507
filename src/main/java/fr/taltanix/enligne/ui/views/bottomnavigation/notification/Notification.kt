package fr.taltanix.enligne.ui.views.bottomnavigation.notification

import android.graphics.Color

import androidx.annotation.ColorInt

/**
 * Badge text shown on a BottomNavigation tab, with its colour; an empty text hides the badge.
 */
class Notification {

    var text: String = ""

    /**
     * Red unless the builder sets another colour.
     */
    @ColorInt
    var textColor: Int = Color.RED

    class Builder {
        private val notification = Notification()

        fun setText(text: String): Builder {
            notification.text = text
            return this
        }

        fun setTextColor(@ColorInt textColor: Int): Builder {
            notification.textColor = textColor
            return this
        }

        /**
         * Returns the same instance on each call, so later setter calls also change notifications
         * that were already built.
         */
        fun build(): Notification = notification
    }
}
