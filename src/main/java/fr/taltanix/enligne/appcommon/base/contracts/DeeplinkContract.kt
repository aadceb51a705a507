package fr.taltanix.enligne.appcommon.base.contracts

interface DeeplinkContract {
    interface Repository {
        /**
         * Return the deeplink. This value can be null
         */
        val deeplink: String?
    }

}
