/*
 * Base for sport-filter screens: subclasses supply the filter type, the list of items and the
 * tracking publisher, and load() wires the cancel and validate buttons. Validating commits the
 * selection through the type's provider, traces the selected sports and returns RESULT_OK;
 * cancelling discards the selection and returns RESULT_CANCELED. pushFragment shows detail lists
 * on the fragment back stack, and back presses pop those before cancelling.
 */
package fr.taltanix.enligne.ui.activities

import android.app.Activity
import android.content.Intent

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.Utils
import fr.taltanix.enligne.common.atinternet.XitiManager
import fr.taltanix.enligne.common.atinternet.XitiPublisherModel
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.ui.fragments.EptFilterFragment
import fr.taltanix.enligne.ui.views.BaseTextView

abstract class AbstractFilterActivity : AbstractHeaderActivity() {

    abstract fun getEptType(): EptFilterFragment.Companion.EptType
    abstract fun getEptList(): List<EptModel>
    abstract fun getPublisherModel(): XitiPublisherModel

    override fun getTitlePage() = "FILTRES"

    override fun getLayoutId() = R.layout.activity_eptfilter

    override fun load() {
        super.load()
        initViews()
    }

    protected open fun initViews() {
        val cancel = findViewById<BaseTextView>(R.id.sportfilter_cancel)
        cancel.setOnClickListener { cancel() }
        val validate = findViewById<BaseTextView>(R.id.sportfilter_validate)
        validate.setOnClickListener { validate() }

    }

    override fun onBackPressed() {
        // With no detail fragment shown, back acts as cancel so the pending selection is discarded
        // rather than kept.
        if (supportFragmentManager.backStackEntryCount == 0) {
            cancel()
        } else {
            super.onBackPressed()
        }
    }

    override fun close() {
        cancel()
    }

    fun cancel() {
        getEptType().provider.cancelSelection()
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    fun validate() {
        getEptType().provider.validateSelection(getEptList())
        val campaign = StringBuilder()
        // Names are formatted and joined with "|": two selected sports A and B give
        // "format(A)|format(B)". With nothing selected the builder stays empty and no trace is
        // sent.
        for (sport in getEptType().provider.selectedSports) {
            if (campaign.isNotEmpty()) {
                campaign.append("|")
            }
            campaign.append(Utils.getTrackingStringFormat(sport.desc))
        }
        if (campaign.isNotEmpty()) {
            XitiManager.trace(getPublisherModel().withVariant(campaign.toString()))
        }

        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    fun pushFragment(epts: ArrayList<EptModel>, sportName: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // The order is enter, exit, then pop enter and pop exit, so going deeper slides in from
        // the right and back slides the other way.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
        fragmentTransaction.replace(R.id.sportfilter_fragment_container, EptFilterFragment.newInstance(epts, getEptType(), sportName), "EptFilterFragment")
                .addToBackStack(null)
                .commit()
    }

}
