/*
 * Fetches the boosted-combination list with a GET request to the URL held by CatalogProxy. Each
 * element of the returned JSON array becomes a CombiBoosteGridModel, the list is stored in
 * JsonDataCache under this module's type id, and success is reported to the loading listener. The
 * module reports itself as disabled, so a loader that checks isEnabled skips it.
 */
package fr.taltanix.enligne.technical.modules;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fr.taltanix.enligne.datas.models.CombiBoosteGridModel;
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

/**
 * Module responsible to load boosted combinaisons
 */
public class CombiBoosteGridModule extends AbstractMifyModule<String> {

    /**
     * Constructor.
     */
    public CombiBoosteGridModule() {
        super(String.class);
    }

    @Override
    protected String getUrl() throws MalformedUrlException {
        final CatalogProxy catalogProxy = new CatalogProxy();
        // When there is no boosted URL, the method throws MalformedUrlException instead of
        // returning null, so the caller's bad-URL handling deals with it.
        if (catalogProxy.getBoosted().isPresent()) {
            return catalogProxy.getBoosted().get();
        }
        throw new MalformedUrlException();
    }

    @Override
    protected String getUrlParams() {
        return null;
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
    public ModuleType getType() {
        return AppModuleType.COMBI_BOOSTE_TYPE;
    }

    @Override
    public void success(String response) {
        // Delegates with null headers, so saveToken receives null on this path.
        success(response, null);
    }

    @Override
    public void success(final String response, Map<String, String> headers) {
        saveToken(headers);

        final List<CombiBoosteGridModel> combis = new ArrayList<>();
        try {
            final JsonParser parser = new JsonParser();
            final JsonElement data = parser.parse(response);
            final JsonArray asJsonArray = data.getAsJsonArray();

            for (JsonElement combiElt : asJsonArray) {
                final CombiBoosteGridModel model = new Gson().fromJson(combiElt, CombiBoosteGridModel.class);
                combis.add(model);
            }
        } catch (Exception e) {
            // Any parse failure is only logged. Models parsed before the failing element stay in
            // the list, and a body that cannot be parsed or is not an array leaves the list empty.
            // In every case the list is still cached and success is still reported.
            Timber.e(e.getMessage());
        }

        JsonDataCache.getInstance().save(getType().getId(), combis);
        getLoadingListener().onModuleLoaded(ModuleCallbackModelBuilder.builder().setModule(this).buildSuccess());
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
