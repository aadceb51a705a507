package fr.taltanix.modules.core.datas.constants;

/**
 * Classe contenant les définitions nécessaires pour les requêtes demandant des autorisations
 * propres
 *
 */

public class RequestPermissionsContants {

    /**
     * Request codes must stay distinct from other codes handled by the same Activity so that
     * results are routed correctly.
     */
    public static final int CALL_PHONE_REQUEST_CODE = 66;
    public static final int REQUEST_CHECK_LOCATION_SETTINGS = 3;

}
