/*
 * Supplies the A4S SDK with its partner id and private key, read from the private "accengage"
 * shared preferences file; each getter returns null while its key has not been stored there.
 */
package fr.taltanix.enligne.common.accengage

import android.content.Context

import com.ad4screen.sdk.AccIdsContentProvider

class A4SIdsProviderImp : AccIdsContentProvider() {

    private companion object {
        const val ACCENGAGE = "accengage"
        const val PARTNERID = "partnerid"
        const val PRIVATEKEY = "privatekey"
    }
    override fun getPartnerId(context: Context): String? {
        return context.getSharedPreferences(ACCENGAGE, Context.MODE_PRIVATE)
            .getString(PARTNERID, null)
    }

    override fun getPrivateKey(context: Context): String? {
        return context.getSharedPreferences(ACCENGAGE, Context.MODE_PRIVATE)
            .getString(PRIVATEKEY, null)
    }
}
