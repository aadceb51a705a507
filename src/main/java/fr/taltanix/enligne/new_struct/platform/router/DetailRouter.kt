/*
 * Opens the detail screen for an event or a live item, passing the model as JSON text in the
 * "data" extra. For live items, the presenter type worked out from the model picks the grid,
 * in-line or generic screen.
 */
package fr.taltanix.enligne.new_struct.platform.router

import androidx.appcompat.app.AppCompatActivity
import fr.taltanix.enligne.appcommon.event.common.models.EventModel
import fr.taltanix.enligne.appcommon.live.common.models.LiveModel
import fr.taltanix.enligne.appcommon.live.detail.PresenterType
import fr.taltanix.enligne.appcommon.live.detail.getLivePresenterType
import fr.taltanix.enligne.appcommon.platform.contracts.RouterContract
import fr.taltanix.enligne.new_struct.event.detail.view.EventDetailActivity
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailGenericActivity
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailGridActivity
import fr.taltanix.enligne.new_struct.live.detail.view.LiveDetailInLineActivity
import kotlinx.serialization.json.Json

class DetailRouter(activity: AppCompatActivity) : AbstractRouter(activity), RouterContract.Detail {
  override fun showDetail(eventModel: EventModel) {
    // The target screen has to read "data" and parse it with the same EventModel serializer.
    showPage(EventDetailActivity::class.java, mapOf(
        "data" to Json.stringify(EventModel.serializer(), eventModel)
    ))
  }

  override fun showDetail(liveModel: LiveModel) {
    // Serialized once and shared by whichever branch below is taken.
    val params = mapOf("data" to Json.stringify(LiveModel.serializer(), liveModel))
    // For example, a GRID model opens LiveDetailGridActivity, while any type other than GRID or
    // IN_LINE falls to the generic screen.
    when (getLivePresenterType(liveModel)) {
      PresenterType.GRID -> {
        showPage(LiveDetailGridActivity::class.java, params)
      }
      PresenterType.IN_LINE -> {
        showPage(LiveDetailInLineActivity::class.java, params)
      }
      else -> {
        showPage(LiveDetailGenericActivity::class.java, params)
      }
    }
  }
}
