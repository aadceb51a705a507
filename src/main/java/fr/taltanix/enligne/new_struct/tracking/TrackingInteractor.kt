/*
 * Forwards the app's tracking models to three analytics SDKs: AT Internet for publisher,
 * self-promotion, screen and gesture hits, A4S for profile fields, cart, purchase and custom
 * events, and Adjust for events. Each sending method first checks that SDK's opt-out, opt-in or
 * enabled state and returns without sending when the check fails. The AT Internet calls share the
 * default tracker's state. Custom variables and a cart are set on it before a screen view is sent,
 * and the cart is unset afterwards.
 */
package fr.taltanix.enligne.new_struct.tracking

import android.provider.Settings

import com.ad4screen.sdk.A4S
import com.ad4screen.sdk.OptinType
import com.ad4screen.sdk.analytics.Cart
import com.ad4screen.sdk.analytics.Item
import com.ad4screen.sdk.analytics.Purchase
import com.ad4screen.sdk.service.modules.profile.DeviceInformation
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.atinternet.tracker.ATInternet
import com.atinternet.tracker.CustomVar
import com.atinternet.tracker.Gesture
import com.atinternet.tracker.Order
import com.atinternet.tracker.OrderCustomVars
import com.atinternet.tracker.Product
import com.atinternet.tracker.Products

import fr.taltanix.enligne.appcommon.trackings.atinternet.PublisherModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.ATEventModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AccengagePDJTrackingModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AccengageItem
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.AdjustTrackingModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PromotionModel
import fr.taltanix.enligne.common.AppApplication
import fr.taltanix.enligne.common.adjust.AdjustManager

import org.joda.time.DateTime
import org.json.JSONObject

class TrackingInteractor : TrackingContract.Interactor {
    override fun send(publisher: PublisherModel) {
        // When the user has opted out of AT Internet tracking, nothing is built or sent.
        if (ATInternet.optOutEnabled(AppApplication.application)) return

        val tracker = ATInternet.getInstance().getDefaultTracker()

        val atPublisher = tracker.Publishers().add(publisher.id)
            .setCreation(publisher.creation).setVariant(publisher.variant).setFormat(publisher.format)
            .setGeneralPlacement(publisher.generalPlacement).setDetailedPlacement(publisher.detailedPlacement)

        // The same configured publisher goes out either as a touch or as an impression, chosen by
        // isTouch.
        if (publisher.isTouch) {
            atPublisher.sendTouch()
        } else {
            atPublisher.sendImpression()
        }
    }

    override fun send(promotionModel: PromotionModel) {
        if (ATInternet.optOutEnabled(AppApplication.application)) return

        val tracker = ATInternet.getInstance().getDefaultTracker()

        // A self-promotion carries only format and product id besides its id. Its isTouch flag
        // picks touch or impression the same way as for publishers.
        val atPublisher = tracker.SelfPromotions().add(promotionModel.id)
            .setFormat(promotionModel.format).setProductId(promotionModel.product)

        if (promotionModel.isTouch) {
            atPublisher.sendTouch()
        } else {
            atPublisher.sendImpression()
        }
    }

    override fun send(atPage: PageModel) {
        if (ATInternet.optOutEnabled(AppApplication.application)) return

        val tracker = ATInternet.getInstance().getDefaultTracker()
        // Keys are parsed to numeric indexes, so any key that is not a number throws
        // NumberFormatException before the view is sent. App and screen variables go to separate
        // scopes.
        atPage.customVarsApp.forEach { (key, value) ->
            tracker.CustomVars().add(key.toInt(), value, CustomVar.CustomVarType.App)
        }

        atPage.customVarsScreen.forEach { (key, value) ->
            tracker.CustomVars().add(key.toInt(), value, CustomVar.CustomVarType.Screen)
        }

        // A bet attached to the page fills the tracker's cart and an order before the screen view
        // below is sent. Without a bet, only the view is sent.
        atPage.betModel?.let { betModel ->
            val cart = tracker.Cart().set(betModel.cartId)

            val products: Products = cart.Products()
            var product: Product
            // Each bet product becomes one cart product keyed by its id and five categories, with
            // its quantity and its tax-free and tax-included unit prices.
            betModel.products.forEach {
                product = products.add(
                    it.productId, it.category1, it.category2, it.category3,
                    it.category4, it.category5
                )
                product.setQuantity(it.quantity)
                product.setUnitPriceTaxFree(it.unitPriceTaxFree)
                product.setUnitPriceTaxIncluded(it.unitPriceTaxIncluded)
            }
            val orders = tracker.Orders()
            val order: Order = orders.add(betModel.orderId, betModel.turnover, betModel.status).Amount()
                .set(betModel.amountTaxFree, betModel.amountTaxIncluded, 0.0)
            order.setPaymentMethod(betModel.paymentMethod)

            // Order custom variables use fixed indexes 1 to 5, in this order: credit type, pdj
            // type, basket quantity, live or streaming, bet formula. Changing an index changes
            // which variable receives the value.
            val customVars: OrderCustomVars = order.CustomVars()
            customVars.add(1, betModel.creditType)
            customVars.add(2, betModel.pdjType)
            customVars.add(3, betModel.basketQuantity)
            customVars.add(4, betModel.liveOrStreaming)
            customVars.add(5, betModel.betFormula)
        }

        // The view is sent only after the custom variables and cart are in place, so those steps
        // must stay above this call.
        ATInternet.getInstance().getDefaultTracker().Screens().add(atPage.name)
            .setLevel2(atPage.level2).sendView()

        // Clears the cart set for this page once the view is sent, so it does not remain on the
        // shared tracker. This runs even when no bet was given.
        tracker.Cart().unset()
    }

    override fun sendNavigation(model: ATEventModel) {
        if (ATInternet.optOutEnabled(AppApplication.application)) return

        addGesture(model).sendNavigation()
    }

    override fun sendTouch(model: ATEventModel) {
        if (ATInternet.optOutEnabled(AppApplication.application)) return

        addGesture(model).sendTouch()
    }

    /**
     * Adds a gesture from the model name and up to three chapters, then sets level2. Chapters
     * beyond the third are dropped: chapters [a, b, c, d] are added as name, a, b, c. The caller
     * decides whether the gesture is sent as navigation or touch.
     */
    private fun addGesture(model: ATEventModel): Gesture {
        val gesture =
            ATInternet.getInstance().getDefaultTracker().Gestures().run {
                when (model.chapters.size) {
                    0 -> {
                        add(model.name)
                    }
                    1 -> {
                        add(model.name, model.chapters[0])
                    }
                    2 -> {
                        add(model.name, model.chapters[0], model.chapters[1])
                    }
                    else -> {
                        add(model.name, model.chapters[0], model.chapters[1], model.chapters[2])
                    }
                }
            }.setLevel2(model.level2)

        return gesture
    }

    override fun send(accengageModel: AccengagePDJTrackingModel) {
        // Only an explicit NO opt-in status blocks the send. Any other status lets the profile
        // update through.
        if (A4S.get(AppApplication.application).getOptinDataStatus(AppApplication.application) == OptinType.NO) {
            return
        }
        // All model fields go into one DeviceInformation object, which is sent in a single update
        // at the end.
        val deviceInformation = DeviceInformation()
        for (key in accengageModel.dateKey) {
            // Each listed date key is set to the current time at the moment the loop reaches it.
            deviceInformation[key] = DateTime.now().toDate()
        }
        for (key in accengageModel.fieldsDouble.keys) {
            deviceInformation[key] = accengageModel.fieldsDouble.getValue(key)
        }

        for (key in accengageModel.fieldsString.keys) {
            deviceInformation[key] = accengageModel.fieldsString.getValue(key)
        }

        for (key in accengageModel.fieldsToIncrement.keys) {
            // Increment values are converted to Double before being applied.
            deviceInformation.increment(key, accengageModel.fieldsToIncrement.getValue(key).toDouble())
        }
        A4S.get(AppApplication.application).updateDeviceInformation(deviceInformation)
    }

    override fun send(adjustModel: AdjustTrackingModel) {
        // When Adjust is disabled, the event is dropped.
        if (!Adjust.isEnabled()) return
        val event = AdjustEvent(adjustModel.id)
        // Revenue is added only when the model has one, and always in euros.
        adjustModel.revenue?.let {
            event.setRevenue(it, "EUR")
        }

        for (key in adjustModel.parameters.keys) {
            event.addCallbackParameter(key, adjustModel.parameters.getValue(key))
        }
        val adjustManager = AdjustManager.instance
        // After the model parameters, three identifiers are appended: the one kept by
        // AdjustManager, the system ANDROID_ID setting and Adjust's own adid.
        event.addCallbackParameter("gps_adid", adjustManager.gpsAdid)
        event.addCallbackParameter("android_id", Settings.Secure.getString(
            AppApplication.application.contentResolver,
            Settings.Secure.ANDROID_ID))
        event.addCallbackParameter("adid", Adjust.getAdid())
        Adjust.trackEvent(event)
    }

    override fun sendAccengageCart(id: String, item: AccengageItem) {
        if (A4S.get(AppApplication.application).getOptinDataStatus(AppApplication.application) == OptinType.NO) {
            return
        }
        A4S.get(AppApplication.application).trackAddToCart(
            Cart(
                "cartId_not_defined", Item(
                    id,
                    item.event, item.sport, "EUR", item.price, 1
                )
            )
        )
    }

    override fun sendAccengageCustomEvent(id: Long, strings: Map<String, String>) {
        if (A4S.get(AppApplication.application).getOptinDataStatus(AppApplication.application) == OptinType.NO) {
            return
        }
        // Each map entry becomes a string field of a JSON object, and the event is tracked with
        // that object as text. For example, a map of k to v gives {"k":"v"}.
        val jsonObject = JSONObject()
        for (key in strings.keys) {
            jsonObject.put(key, strings.getValue(key))
        }
        A4S.get(AppApplication.application).trackEvent(id, jsonObject.toString())
    }

    override fun sendAccengagePurchase(id: String, items: List<AccengageItem>, amount: Double) {
        if (A4S.get(AppApplication.application).getOptinDataStatus(AppApplication.application) == OptinType.NO) {
            return
        }
        // The array is sized to the list and filled in order through i, so every slot is set and
        // no null reaches Purchase. An empty list gives a purchase with no items.
        val arrayItem = arrayOfNulls<Item>(items.size)
        var i  = 0
        for (item in items) {
            // Every item reuses the purchase id, with quantity 1 and euros as currency.
            arrayItem[i] = Item(
                id,
                item.event,
                item.sport,
                "EUR",
                item.price,
                1
            )
            i++
        }
        // The spread passes the array as the purchase's vararg items. The total is the caller's
        // amount, not a sum of item prices.
        A4S.get(AppApplication.application).trackPurchase(
            Purchase(
                id,
                "EUR",
                amount,
                *arrayItem
            )
        )
    }
}
