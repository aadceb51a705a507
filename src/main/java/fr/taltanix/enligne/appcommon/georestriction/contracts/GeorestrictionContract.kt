/*
 * Defines the two georestriction roles: the repository reports whether the check is enabled and
 * fetches the model, and the interactor turns that into an optional message.
 */
package fr.taltanix.enligne.appcommon.georestriction.contracts

import fr.taltanix.enligne.appcommon.georestriction.models.GeorestrictionModel
import fr.taltanix.enligne.appcommon.helpers.PselResult

interface GeorestrictionContract {
     interface Repository {
         fun isGeorestrictionEnabled(): Boolean
         suspend fun getGeorestriction(): PselResult<GeorestrictionModel>
    }

     interface Interactor {
         suspend fun georestriction() : PselResult<String?>
    }
 }
