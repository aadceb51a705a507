/*
 * Gives the SportRadar provider its own repository type, adding nothing to
 * ProviderContract.Repository.
 */
package fr.taltanix.enligne.appcommon.streaming.providers.spo.contracts

import fr.taltanix.enligne.appcommon.streaming.common.contracts.ProviderContract

interface SportRadarContract {
    interface Repository : ProviderContract.Repository
}
