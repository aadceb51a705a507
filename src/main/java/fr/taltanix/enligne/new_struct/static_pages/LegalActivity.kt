/*
 * Legal mentions screen under the header, with the purse hidden. It opens the two rules documents
 * from the catalog in WebViewActivity and shows a version line and a mediation text with an inline
 * FAQ link. Each rules button does nothing when the catalog, its rules or the URL is null.
 */
package fr.taltanix.enligne.new_struct.static_pages

import android.content.Intent
import android.text.Html
import android.text.method.LinkMovementMethod

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView

import fr.taltanix.enligne.R
import fr.taltanix.enligne.ui.activities.AbstractHeaderActivity
import fr.taltanix.enligne.ui.activities.WebViewActivity
import fr.taltanix.enligne.ui.views.BaseTextView

class LegalActivity : AbstractHeaderActivity() {
    override fun isDisplayPurse() = false

    @LayoutRes
    override fun getLayoutId(): Int  = R.layout.activity_legal

    override fun getTitlePage(): String {
        return getString(R.string.legal_mentions).toUpperCase()
    }

    override fun load() {
        super.load()

        findViewById<BaseTextView>(R.id.activity_legal_fdj_button).setOnClickListener {
            catalogProxy.catalog?.rules?.rule?.let { openLink(it) }
        }

        findViewById<BaseTextView>(R.id.activity_legal_parionssport_button).setOnClickListener {
            catalogProxy.catalog?.rules?.rulePsel?.let { openLink(it) }
        }

        findViewById<AppCompatTextView>(R.id.activity_legal_version_text).text = getString(R.string.version, "2.12.9")
        // LinkMovementMethod makes the anchor in the HTML text respond to taps.
        findViewById<AppCompatTextView>(R.id.activity_legal_mediation_text).movementMethod = LinkMovementMethod.getInstance()
        // The opening and closing anchor tags are placed into the resource around its link words,
        // and newlines become <br> because HTML rendering collapses them.
        findViewById<AppCompatTextView>(R.id.activity_legal_mediation_text).text = Html.fromHtml(
            getString(R.string.legal_meditation_text,"<a href=\"${catalogProxy.catalog?.rules?.faq}\">", "</a>").replace("\n", "<br>")
        )
    }

    /**
     * Builds the intent by hand with the same URL and TITLE keys that WebViewRouter uses, plus
     * ISLEVEL2 set to true.
     */
    private fun openLink(url: String) {
        val intent = Intent(this@LegalActivity, WebViewActivity::class.java)
        intent.putExtra("URL", url)
        intent.putExtra("TITLE", getString(R.string.legal_mentions).toUpperCase())
        intent.putExtra("ISLEVEL2", true)
        startActivity(intent)
    }
}
