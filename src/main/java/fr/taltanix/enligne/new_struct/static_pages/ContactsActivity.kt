/*
 * Contacts screen under the shared header that builds two styled, clickable lines: the support
 * phone number followed by an info text, and a two-part FAQ link. load wires both after the base
 * load. Tapping the phone line either dials at once or asks for CALL_PHONE, and the answer comes
 * back through onRequestPermissionsResult, which dials only on a grant. The phone number and the
 * FAQ URL are read from a fresh CatalogProxy each time they are used.
 */
package fr.taltanix.enligne.new_struct.static_pages

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan

import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.AppConfiguration
import fr.taltanix.enligne.technical.proxies.CatalogProxy
import fr.taltanix.enligne.ui.activities.AbstractHeaderActivity
import fr.taltanix.enligne.ui.views.BaseTextView
import fr.taltanix.modules.core.common.Configuration

class ContactsActivity : AbstractHeaderActivity() {
    @LayoutRes
    override fun getLayoutId(): Int  = R.layout.activity_contacts

    override fun getConfiguration(): Configuration = AppConfiguration(this)

    override fun getTitlePage(): String = getString(R.string.contacts_title)

    /**
     * Request code that ties the CALL_PHONE request in setupPhone to its answer in
     * onRequestPermissionsResult; both places must use this same value.
     */
    private val REQUEST_PHONE_CALL = 111

    override fun load() {
        super.load()

        setupPhone()
        setupFAQ()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_PHONE_CALL -> {
                // firstOrNull treats an empty result, as when the dialog is dismissed, as a
                // refusal, so nothing is dialled.
                if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                    makeCall()
                }
            }
            else -> {
                // Request codes this screen did not issue go to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }



    private fun setupPhone() {

        val phoneTextView = findViewById<BaseTextView>(R.id.clickablePhoneTextView)
        val phoneNumber = CatalogProxy().contactPhone
        val phoneString = "$phoneNumber ${getString(R.string.contact_phone_info)}"
        val spannable = SpannableString(phoneString)

        // The number is green from index 0 up to its length; for example, a 10-character number
        // colours indices 0 to 9, the space at index 10 stays unstyled and the info text starts at
        // index 11.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.green_text)),
            0,
            phoneNumber.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // These offsets rely on exactly one space between the number and the info text; changing
        // the separator shifts every span.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.typo_dark_gray)),
            phoneNumber.length + 1,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ResourcesCompat.getFont(this, R.font.montserrat_regular),
            phoneNumber.length + 1,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        phoneTextView.text = spannable

        // ACTION_CALL dials without asking the user and needs the runtime CALL_PHONE grant, hence
        // the check before makeCall.
        phoneTextView.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                makeCall()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), REQUEST_PHONE_CALL)
            }
        }
    }

    private fun setupFAQ() {
        val faqTextView = findViewById<BaseTextView>(R.id.clickableFaqTextView)
        val linkFirstPart = getString(R.string.contact_faq_first_string)
        val linkSecondPart = getString(R.string.contact_faq_second_string)
        val link = "$linkFirstPart $linkSecondPart"
        val spannable = SpannableString(link)
        // Only the second part, after the first part and its joining space, gets the link colour
        // and underline, but the whole line stays clickable.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)),
            linkFirstPart.length + 1,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
            UnderlineSpan(),
            linkFirstPart.length + 1,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        faqTextView.text = spannable

        findViewById<BaseTextView>(R.id.clickableFaqTextView).setOnClickListener {
            // ACTION_VIEW lets the system pick an app to open the FAQ URL.
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(CatalogProxy().faqUrl)
            startActivity(openURL)
        }
    }

    private fun makeCall() {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:${CatalogProxy().contactPhone}")
        startActivity(intent)
    }
}
