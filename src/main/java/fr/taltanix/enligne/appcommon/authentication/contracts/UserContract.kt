/*
 * Declares three user contracts. The interactor covers purse and session-count actions and a
 * winner check. The repository exposes read-only account values. The cache repository pairs get,
 * set and remove for the session count and previous purse, and get and set for the winning-bet
 * flag.
 */
package fr.taltanix.enligne.appcommon.authentication.contracts

interface UserContract {
    interface Interactor {
        fun savePurse(purse: Int)
        fun checkPurse()
        fun isUserWinner(): Boolean
        fun resetInfosSessions()
        fun incrementNbrSessions()
    }
    interface Repository {
        fun isConnected(): Boolean
        /**
         * When encoded is omitted, it defaults to false.
         */
        fun getUserEmail(encoded: Boolean = false): String
        val id: String
        val purse: Int
        val fCredit: Int
        val ticket: String
        fun hasFreeBet(): Boolean
        val firstName: String
        val wager: String
        val isUserConfirm: Boolean

    }
    interface CacheRepository {
        fun getNbrSessions(): Int
        fun setNbrSessions(value: Int)
        fun getPreviousPurse(): Int
        fun setPreviousPurse(credit: Int)

        fun hasWinningBet(): Boolean
        fun setWinningBet(value: Boolean)
        fun removeNbrSessions()
        fun removePreviousPurse()
    }
}
