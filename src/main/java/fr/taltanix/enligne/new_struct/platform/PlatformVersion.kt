/*
 * Reports the app version from a fixed string and the OS version from Build.VERSION.RELEASE, each
 * parsed by splitVersionForModel into major, minor and patch numbers.
 */
package fr.taltanix.enligne.new_struct.platform

import android.os.Build
import fr.taltanix.enligne.appcommon.platform.contracts.PlatformContract
import fr.taltanix.enligne.appcommon.platform.models.AppVersionModel

class PlatformVersion : PlatformContract.Version {
    override val applicationVersion: AppVersionModel get() {
        return splitVersionForModel("2.12.9")
    }

    override fun getOsVersion(): AppVersionModel {
        val version = Build.VERSION.RELEASE
        return splitVersionForModel(version)
    }

    /**
     * Missing parts default to 0, e.g. "14" gives 14.0.0; parts after the third are ignored, and a
     * non-numeric part makes toInt throw NumberFormatException.
     */
    private fun splitVersionForModel(version : String): AppVersionModel {
        val splittedVersion = version.split(".")
        val major = splittedVersion[0].toInt()
        val minor = if (splittedVersion.size > 1) {
            splittedVersion[1].toInt()
        } else {
            0
        }
        val bugFix = if (splittedVersion.size > 2) {
            splittedVersion[2].toInt()
        } else {
            0
        }
        return AppVersionModel(
            major = major,
            minor = minor,
            patch = bugFix
        )
    }
}
