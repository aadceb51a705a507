/*
 * Builds a feedback email intent with ACTION_SENDTO to the address held in resources. The body is
 * made of resource strings, including the app version and the Android release, and the subject is
 * blank. A null activity yields an empty Intent, so callers still get a non-null result.
 */
package fr.taltanix.enligne.deeplinks

import android.app.Activity
import android.content.Intent
import android.net.Uri

import fr.taltanix.enligne.BuildConfig
import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.Utils
import fr.taltanix.modules.core.technical.types.DeeplinkType

class UserFeedBackDeeplinkType : DeeplinkType<Intent?> {

    override fun getDeeplink(activity: Activity?): Intent {
        var intent: Intent
        if (activity != null) {

            val address = activity.resources.getString(R.string.user_feedback_address)
            val body = activity.resources.getString(R.string.user_feedback_body)
            // The app version and Android release are formatted into their resource templates
            // before being appended.
            val version = activity.resources.getString(R.string.user_feedback_os_version, BuildConfig.VERSION_NAME)
            val warning = activity.resources.getString(R.string.user_feedback_warning)
            val content = activity.resources.getString(R.string.user_feedback_content)
            val androidVersion = activity.resources.getString(R.string.user_feedback_os_release, Utils.androidVersion)

            // Parts are joined in this order with no separator added, so any spacing must come
            // from the strings themselves.
            val sb = StringBuilder(body).append(version).append(androidVersion).append(warning).append(content)

            intent = Intent(Intent.ACTION_SENDTO, Uri.parse(address))
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
            intent.putExtra(Intent.EXTRA_SUBJECT, " ")
        } else {
            intent = Intent()
        }

        return intent
    }
}
