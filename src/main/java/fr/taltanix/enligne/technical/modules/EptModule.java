/*
 * Loads the list of EPT events with a GET request that carries fixed status and clock-status
 * filters. It parses the "ept" array of the JSON response into EptModel objects, caches them under
 * this module's type id, records the time of that pass and tells the loading listener it
 * succeeded. Errors and timeouts first run the base-class handling and then each send one
 * analytics hit through XitiManager. The module reports itself as disabled.
 */
package fr.taltanix.enligne.technical.modules;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.taltanix.enligne.common.atinternet.XitiManager;
import fr.taltanix.enligne.datas.models.EptModel;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;
import fr.taltanix.enligne.technical.type.AppModuleType;
import fr.taltanix.modules.core.exceptions.MalformedUrlException;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.utils.cache.JsonDataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class EptModule extends AbstractMifyModule<String> {

    /**
     * Wall-clock milliseconds of the last parse-and-cache pass; it stays 0 until success has run
     * once.
     */
    private long lastUpdateTime;

    public EptModule() {
        super(String.class);
    }

    @Override
    public void success(String response) {
        success(response, null);
    }

    @Override
    public void success(final String response, Map<String, String> headers) {
        saveToken(headers);

        final List<EptModel> epts = new ArrayList<>();

        try {
            final JsonParser parser = new JsonParser();
            final JsonElement data = parser.parse(response);
            final JsonObject asJsonObject = data.getAsJsonObject();
            // Gson returns null for a missing "ept" key, so the isJsonArray call below throws and
            // is caught, leaving the list empty. A value that is present but not an array is
            // simply skipped.
            final JsonElement eptEvents = asJsonObject.get("ept");

            if (eptEvents.isJsonArray()) {
                JsonArray asJsonArray = eptEvents.getAsJsonArray();

                for (JsonElement eptEvent : asJsonArray) {
                    final EptModel model = new Gson().fromJson(eptEvent, EptModel.class);
                    epts.add(model);
                }
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }

        JsonDataCache.getInstance().save(getType().getId(), epts);
        // Updated even when parsing failed and an empty list was cached, so it marks the last
        // response received, not the last non-empty one.
        lastUpdateTime = System.currentTimeMillis();
        getLoadingListener().onModuleLoaded(ModuleCallbackModelBuilder.builder().setModule(this).buildSuccess());
    }

    @Override
    public void error(VolleyError error) {
        // The base error handling runs before the analytics hit is sent.
        super.error(error);
        final String xiti = "https://logs1407.xiti.com/hit.xiti?" +
                "col=1" +
                "&from=p" +
                "&idclient=#idclient#" +
                "&s=#idsite#" +
                "&p=service_lvs::ept::erreur_technique" +
                "&s2=14" +
                "&x18=1512";
        XitiManager.sendRawValue(xiti);
    }

    @Override
    public void timeout() {
        super.timeout();
        final String xiti = "https://logs1407.xiti.com/hit.xiti?" +
                "col=1" +
                "&from=p" +
                "&idclient=#idclient#" +
                "&s=#idsite#" +
                "&p=service_lvs::ept::timeout" +
                "&s2=14" +
                "&x18=1511";
        XitiManager.sendRawValue(xiti);
    }

    @Override
    protected String getUrl() throws MalformedUrlException {
        final CatalogProxy catalogProxy = new CatalogProxy();
        // An empty catalog entry means there is no usable endpoint, which is reported as
        // MalformedUrlException.
        if (catalogProxy.getEpt().isEmpty()) {
            throw new MalformedUrlException();
        }
        return catalogProxy.getEpt();
    }

    @Override
    public ModuleType getType() {
        return AppModuleType.EPT_TYPE;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    protected String getUrlParams() {
        // Constant query string: requests only events with the listed statuses and clock statuses,
        // with all markets included.
        return "status=OPEN,SUSPENDED&clockStatus=NOT_STARTED,STARTED,PAUSED,END_OF_PERIOD,ADJUST,INTERMISSION&includeAllMarkets=1";
    }

    @Override
    protected String getCustomBody() {
        return null;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
