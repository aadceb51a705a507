/*
 * Combines the live purse from the user repository with values in the user cache to detect a win
 * and count sessions. checkPurse must run to refresh the winning flag that isUserWinner only
 * reads.
 */
package fr.taltanix.enligne.appcommon.platform.models

import fr.taltanix.enligne.appcommon.authentication.contracts.UserContract
import fr.taltanix.enligne.appcommon.di.DIConfig

class UserInteractor(diConfig: DIConfig) : UserContract.Interactor {

    private val userRepository: UserContract.Repository by lazy {
        diConfig.get<UserContract.Repository>()
    }

    private val userCacheRepository: UserContract.CacheRepository by lazy {
        diConfig.get<UserContract.CacheRepository>()
    }

    override fun isUserWinner(): Boolean {
        return userCacheRepository.hasWinningBet()
    }

    override fun savePurse(purse: Int) {
        userCacheRepository.setPreviousPurse(purse)
    }

    override fun checkPurse() {
        val oldCredit = userCacheRepository.getPreviousPurse()
        val newCredit = userRepository.purse
        // A cached 0 means no earlier purse: 0 then 50 gives false, 30 then 50 gives true, equal
        // values give false.
        if (oldCredit != 0 && oldCredit < newCredit) {
            userCacheRepository.setWinningBet(true)
        } else {
            userCacheRepository.setWinningBet(false)
        }
        // Stored after the comparison so the next check measures against this purse.
        userCacheRepository.setPreviousPurse(newCredit)
    }

    override fun incrementNbrSessions() {
        userCacheRepository.setNbrSessions(userCacheRepository.getNbrSessions() + 1)
    }

    override fun resetInfosSessions() {
        userCacheRepository.removeNbrSessions()
        userCacheRepository.setWinningBet(false)
        // Storing 0 makes the next checkPurse treat the purse as having no earlier value.
        userCacheRepository.setPreviousPurse(0)
    }
}
