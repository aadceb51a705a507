/*
 * Contract each loadable module implements: build its network request for a listener, report its
 * type, and say whether it is enabled and needs a Volley request.
 */
package fr.taltanix.modules.core.technical.modules;

import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

public interface Module<T> {
    BaseRequest<T> getRequest(OnModuleLoadingListener onModuleLoadingListener) throws MalformedUrlException;

    ModuleType getType();

    boolean isEnabled();

    boolean needVolleyRequest();
}
