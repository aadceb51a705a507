/*
 * Reports whether fingerprint login can be offered, querying FingerprintManagerCompat with the
 * application context. authorization checks hardware and SDK level first, and only then whether
 * fingerprints are enrolled; type separately asks FingerPrintModule for a sensor. Both are
 * getters, so each read queries the system again.
 */
package fr.taltanix.enligne.datas

import android.content.Context
import android.os.Build

import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import fr.taltanix.enligne.appcommon.settings.contracts.SettingsContract
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.FingerPrintModule

class DigitalIdProvider : SettingsContract.DigitalIdProvider {

    private fun isSdkVersionSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun isHardwareSupported(context: Context): Boolean {
        return FingerprintManagerCompat.from(context).isHardwareDetected
    }

    private fun isFingerprintAvailable(context: Context): Boolean {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints()
    }

    override val authorization: SettingsContract.DigitalIdAuthorization
        get() = if (!isHardwareSupported(AppApplication.application) || !isSdkVersionSupported()) {
            SettingsContract.DigitalIdAuthorization.DENIED
            SettingsContract.DigitalIdAuthorization.NO_PERMISSION
        } else {
            if (isFingerprintAvailable(AppApplication.application)) {
                SettingsContract.DigitalIdAuthorization.AUTHORIZED
            } else {
                SettingsContract.DigitalIdAuthorization.NOT_ENROLLED
            }
        }

    override val type: SettingsContract.DigitalIdType
        get() = when {
            // TOUCH_ID needs both API 23 or later and a sensor reported by FingerPrintModule;
            // anything else gives NONE.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    FingerPrintModule.isSensorAvailable(AppApplication.application) -> SettingsContract.DigitalIdType.TOUCH_ID
            else -> SettingsContract.DigitalIdType.NONE
        }

}
