/*
 * Decides whether the obsolescence warning applies by comparing the device OS version with the
 * catalog's minimum and consulting the stored acknowledgement. Acknowledgements are forwarded to
 * the repository. All three collaborators are resolved lazily from the DI container.
 */
package fr.taltanix.enligne.appcommon.obsolescence.models

import fr.taltanix.enligne.appcommon.catalog.contracts.CatalogContract
import fr.taltanix.enligne.appcommon.di.DIConfig
import fr.taltanix.enligne.appcommon.obsolescence.contracts.ObsolescenceContract
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.models.extensions.toInt

class ObsolescenceInteractor(
    diConfig: DIConfig
) : ObsolescenceContract.Interactor {
    private val catalogProvider by lazy {
        diConfig.get<CatalogContract.Provider>()
    }
    private val version by lazy {
        diConfig.get<PlatformContract.Version>()
    }
    private val repository by lazy {
        diConfig.get<ObsolescenceContract.Repository>()
    }

    /**
     * Both versions go through the toInt extension before the comparison. If they convert to 9 and
     * 10, the result is true unless already acknowledged; equal values give false. Because of
     * short-circuiting, the repository is read only when the OS is below the minimum.
     */
    override fun checkVersion(): Boolean {
        return version.getOsVersion().toInt() < catalogProvider.minOsVersion.toInt()
                && !repository.isUnderstood()
    }

    override fun understood() {
        repository.understood()
    }
}
