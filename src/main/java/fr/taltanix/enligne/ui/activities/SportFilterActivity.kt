/*
 * Sport filter screen. On create it sets up the base views and then asks EptProvider for the entry
 * list asynchronously. Because the activity is its own listener, onSuccess puts a
 * SportFilterFragment holding the returned list into the container.
 */
package fr.taltanix.enligne.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle

import fr.taltanix.enligne.R
import fr.taltanix.enligne.common.atinternet.XitiEnum
import fr.taltanix.enligne.common.atinternet.XitiPublisherModel
import fr.taltanix.enligne.datas.EptProvider
import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.listeners.DataProviderListener
import fr.taltanix.enligne.ui.fragments.EptFilterFragment
import fr.taltanix.enligne.ui.fragments.SportFilterFragment

@SuppressLint("Registered")
open class SportFilterActivity : AbstractFilterActivity(), DataProviderListener<List<EptModel>?> {

    override fun getPublisherModel(): XitiPublisherModel {
        return (XitiEnum.PUBLISHER_FILTER.toXitiObject() as XitiPublisherModel)
                .withFormat(XitiPublisherModel.CALENDAR_FORMAT).withCreation(XitiPublisherModel.SPORT_FORMAT)
    }

    override fun getEptList() = EptProvider.eptList

    override fun getEptType() = EptFilterFragment.Companion.EptType.EPTSPORT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling initViews here is what starts the data request.
        initViews()
    }

    override fun initViews() {
        super.initViews()

        // The false argument is forceToRefresh, so the provider is not asked to refresh.
        EptProvider().getAsync(this, false)
    }

    override fun onSuccess(values: List<EptModel>?) {

        // The cast requires values to be a non-null ArrayList.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.sportfilter_fragment_container, SportFilterFragment.newInstance(values as ArrayList<EptModel>), "EptFilterFragment")
                .commit()
    }

    /**
     * Errors are ignored, and no fragment is added to the container.
     */
    override fun onError(message: String) {
    }
}
