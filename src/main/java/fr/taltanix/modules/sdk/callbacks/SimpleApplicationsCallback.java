package fr.taltanix.modules.sdk.callbacks;

import fr.taltanix.modules.sdk.models.applications.Applications;
import fr.taltanix.modules.utils.network.webservices.WSCallback;

/**
 * Callback a utiliser pour la requete concernant la liste des applications
 */
public interface SimpleApplicationsCallback extends WSCallback<Applications> {}
