/*
 * Receives Firebase push messages and hands each non-empty payload, turned into a Bundle, to a
 * handler bound to the main looper. The handler lets the A4S SDK process only pushes that the SDK
 * recognizes as its own. For those, it copies the "a4surl" value into the application's deeplink
 * and the "xto" value into A4SManager.paramsToTrace.
 */
package fr.taltanix.enligne.common.accengage

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.ad4screen.sdk.A4S
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import fr.taltanix.enligne.common.AppApplication

class A4SFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Because it is tied to Looper.getMainLooper(), the SDK calls and the writes to the shared
     * deeplink and paramsToTrace run on the main thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            val a4S = A4S.get(applicationContext)
            val bundle = message.data
            if (a4S.isAccengagePush(bundle)) {
                a4S.handlePushMessage(bundle)
                val deeplink = bundle.getString("a4surl")
                if (deeplink != null) {
                    AppApplication.application.deeplink = deeplink
                }
                val wt = bundle.getString("xto")
                if (wt != null) {
                    A4SManager.paramsToTrace["xto"] = wt
                }
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage != null && !remoteMessage.data.isEmpty()) {
            val message = mHandler.obtainMessage()
            message.data = A4S.getPushBundleFromMap(remoteMessage.data)
            message.sendToTarget()
        }
    }
}
