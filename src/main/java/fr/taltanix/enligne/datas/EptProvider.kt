/*
 * Loads the EptModel list through EptModule under the EPT type id, and lets any caller read the
 * cached list back. The companion's listCodes and eptList both read JsonDataCache by that id. They
 * accept either a ParcelableList or a bare list, and give an empty list when nothing is cached.
 */
package fr.taltanix.enligne.datas

import android.os.Parcelable

import fr.taltanix.enligne.datas.models.EptModel
import fr.taltanix.enligne.listeners.DataProviderListener
import fr.taltanix.enligne.technical.modules.AbstractMifyModule
import fr.taltanix.enligne.technical.modules.EptModule
import fr.taltanix.enligne.technical.type.AppModuleType
import fr.taltanix.modules.utils.cache.JsonDataCache
import fr.taltanix.modules.utils.models.ParcelableList

class EptProvider : AbstractDataProvider<List<EptModel>>() {
    companion object {
        /**
         * Shared, mutable current sport; holds the football entry until a caller replaces it.
         */
        var sportSelected = EptModel("Football", "FOOT")

        val listCodes: List<String>
            get() {
                val listObject: Parcelable? =
                    JsonDataCache.getInstance().read(AppModuleType.EPT_TYPE.id)
                val eptListink: List<EptModel> = if (listObject == null) {
                    mutableListOf()
                } else if (listObject is ParcelableList) {
                    listObject.list as List<EptModel>
                } else {
                    listObject as List<EptModel>
                }
                val listIds: MutableList<String> = ArrayList<String>()
                for (ept in eptListink) {
                    // Each code is "p" followed by the id, so id 12 gives "p12".
                    listIds.add("p" + ept.id)
                }
                return listIds
            }

        val eptList: List<EptModel>
            get() {
                val listObject: Parcelable? =
                    JsonDataCache.getInstance().read(AppModuleType.EPT_TYPE.id)
                val eptListink: List<EptModel> = if (listObject == null) {
                    mutableListOf()
                } else if (listObject is ParcelableList) {
                    listObject.list as List<EptModel>
                } else {
                    listObject as List<EptModel>
                }

                return eptListink
            }
    }

    override fun getTypeId(): String {
        return AppModuleType.EPT_TYPE.id
    }

    protected override fun getModule(vararg params: Any): AbstractMifyModule<*> {
        // params are ignored; each call builds a new EptModule.
        return EptModule()
    }

    override fun getAsync(
        dataProviderListener: DataProviderListener<List<EptModel>?>,
        forceToRefresh: Boolean,
        vararg params: Any
    ) {
        // Only forwards to the superclass, spreading params back into the varargs.
        super.getAsync(dataProviderListener, forceToRefresh, *params)
    }
}
