/*
 * Fetches the combined-boost event details for one identifier, which is passed to the module as
 * params[0].toString(). A forced refresh first clears the cached entry, so stale details are
 * dropped before the new request starts.
 */
package fr.taltanix.enligne.datas;

import fr.taltanix.enligne.datas.models.LegacyEventModel;
import fr.taltanix.enligne.listeners.DataProviderListener;
import fr.taltanix.enligne.technical.modules.AbstractMifyModule;
import fr.taltanix.enligne.technical.modules.CombiBoosteEventModule;
import fr.taltanix.enligne.technical.type.AppModuleType;
import fr.taltanix.modules.utils.cache.JsonDataCache;

import java.util.List;

public class CombiBoosteDetailsProvider extends AbstractDataProvider<List<LegacyEventModel>> {

    @Override
    public String getTypeId() {
        return AppModuleType.COMBI_BOOSTE_EVENT_TYPE.getId();
    }

    @Override
    protected AbstractMifyModule getModule(Object... params) {
        return new CombiBoosteEventModule(params[0].toString());
    }

    @Override
    public void getAsync(DataProviderListener<List<LegacyEventModel>> listener, boolean forceRefresh, Object... params) {
        // Clears only when something is cached and a refresh is forced. super.getAsync then sees
        // forceRefresh and requests the module, and the cache stays empty if that request fails.
        if(null != JsonDataCache.getInstance().read(getTypeId()) && forceRefresh) {
            super.clean();
        }
        super.getAsync(listener, forceRefresh, params);
    }

}
