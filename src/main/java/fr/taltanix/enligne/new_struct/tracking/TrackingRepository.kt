/*
 * Supplies tracking identifiers read from shared managers on every access: the campaign and client
 * ids from XitiManager, with null turned into an empty string, and the device id from
 * AdjustManager.
 */
package fr.taltanix.enligne.new_struct.tracking

import fr.taltanix.enligne.appcommon.trackings.atinternet.contracts.TrackingContract
import fr.taltanix.enligne.common.adjust.AdjustManager
import fr.taltanix.enligne.common.atinternet.XitiManager

class TrackingRepository : TrackingContract.Repository {
    override val campaignId: String
        get() =  XitiManager.campaignId ?: ""

    override val userId: String
        get() =  XitiManager.idclient ?: ""

    override val deviceId: String
        get() =  AdjustManager.instance.gpsAdid
}
