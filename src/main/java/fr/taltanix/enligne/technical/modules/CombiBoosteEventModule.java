/*
 * Loads the events of one boosted grid as LegacyEventModel items, relying on AbstractEventModule
 * for parsing, caching and reporting; only the URL and the module type are specific here.
 */
package fr.taltanix.enligne.technical.modules;

import com.android.volley.Request;

import fr.taltanix.enligne.datas.models.LegacyEventModel;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;
import fr.taltanix.enligne.technical.type.AppModuleType;
import fr.taltanix.modules.core.technical.types.ModuleType;

public class CombiBoosteEventModule extends AbstractEventModule<LegacyEventModel> {


    private String gridId;

    public CombiBoosteEventModule(String boostGridId) {
        super(LegacyEventModel.class);
        gridId = boostGridId;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected String getUrl() {
        // The URL is built on every call, so setGridId affects the next request. For example, a
        // boosted base of X with grid id 7 gives X/7.
        return new CatalogProxy().getBoosted().get() + "/" + gridId;
    }

    @Override
    protected String getCustomBody() {
        return null;
    }

    @Override
    protected String getUrlParams() {
        return null;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public ModuleType getType() {
        return AppModuleType.COMBI_BOOSTE_EVENT_TYPE;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }
}
