/*
 * Holds the tracking and user repositories shared by page trackings and builds the base PageModel
 * that each subclass's get starts from before replacing the name, level2 or variables.
 */
package fr.taltanix.enligne.appcommon.trackings.atinternet

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.appcommon.trackings.atinternet.models.PageModel

/**
 * Abstract class use for every AT Tracking
 *
 */
abstract class PageTracking(
    private val trackerRepository: TrackingContract.Repository,
    private val userRepository: UserContract.Repository
) {

    /**
     * Use for every data that is needed for each tracking
     *
     */
    protected open fun instantiate(): PageModel {
        return PageModel().apply {
            // Level 5 is only a default: subclasses that set level2 after calling instantiate
            // replace it.
            this.level2 = 5
            this.campaign = trackerRepository.campaignId
            this.customVarsApp.apply {
                put(1, "mobile")
                put(17, trackerRepository.deviceId)
            }
            // Connected users get login, confirmation, balance and wager variables; others only
            // get variable 2 set to "0".
            if (userRepository.isConnected()) {
                this.customVarsApp.apply {
                    put(2, "1")
                    // Variable 3 is "2" for a confirmed user and "0" otherwise; no other value is
                    // written here.
                    put(3, if(userRepository.isUserConfirm) "2" else "0")
                    put(12, "${userRepository.purse/100}")
                    put(13, "${userRepository.fCredit/100}")
                    put(16, userRepository.wager)
                }
            } else {
                this.customVarsApp.apply {
                    put(2, "0")
                }
            }
        }
    }
}
