/*
 * Turns a JSON event response into a cached list of either events or sports, then reports the
 * outcome to the module loading listener. success first reads the optional market-type display
 * groups into a map that parseItems attaches to each event. It then flattens one or several item
 * objects through parseItems, which links nodes by their parent keys. The values are saved in
 * JsonDataCache under the module type's id, and the shared group map is reset once each response
 * is handled.
 */
package fr.taltanix.enligne.technical.modules;

import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.taltanix.enligne.common.Utils;
import fr.taltanix.enligne.datas.models.LegacyEventModel;
import fr.taltanix.enligne.datas.models.LegacyMarketModel;
import fr.taltanix.enligne.datas.models.LegacyOutcomeModel;
import fr.taltanix.enligne.datas.models.SportModel;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.utils.cache.JsonDataCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public abstract class AbstractEventModule<T extends Parcelable> extends AbstractMifyModule<String> {

    /**
     * Selects the result of parseItems: LegacyEventModel.class yields events and any other class
     * yields sports, so T must match that choice for the unchecked cast to hold.
     */
    private Class mClazz;
    /**
     * Filled for each response and read by parseItems; its insertion order follows the groups
     * array.
     */
    private LinkedHashMap<Integer, String> marketTypeGroups = new LinkedHashMap<>();

    public AbstractEventModule(Class clazz) {
        super(String.class);
        this.mClazz = clazz;
    }

    @Override
    public void success(String response) {
        // Passes null headers to the two-argument form.
        success(response, null);
    }

    @Override
    public void success(String response, Map<String, String> headers) {
        saveToken(headers);
        LinkedHashMap<String, T> eventsMap = new LinkedHashMap<>();
        try {
            JsonElement jsonElement = new JsonParser().parse(response);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement groups = jsonObject.get("marketTypeDisplayGroups");

            if (groups != null && !groups.isJsonNull())
                for (int i = 0; i < groups.getAsJsonArray().size(); i++) {
                    JsonObject group = groups.getAsJsonArray().get(i).getAsJsonObject();
                    // Group ids arrive as strings and are parsed to Integer; a non-numeric id
                    // throws, and the catch below treats the whole response as failed.
                    marketTypeGroups.put(Integer.valueOf(group.get("id").getAsString()), group.get("description").getAsString());
                }

            JsonElement items = jsonObject.get("items");
            //gestion des items au format objet et comme quoi on peut avoir deux tableaux d'event !!!
            if (items != null && !items.isJsonNull()) {
                if (items.isJsonObject())
                    eventsMap = parseItems(items.getAsJsonObject());
                else
                    for (JsonElement item : items.getAsJsonArray())
                        eventsMap.putAll(parseItems(item.getAsJsonObject().getAsJsonObject("items")));

            }
            // Any parse exception is logged and reported as a module error; nothing is cached.
            if (jsonObject.has("numberOfEvents"))
                Utils.Companion.setNumberOfEvents(jsonObject.get("numberOfEvents").getAsInt());


        } catch (Exception e) {
            Timber.e(e.getMessage());
            // The map is reset here as well as after success, so groups from a failed response are
            // not attached to the events of the next one.
            marketTypeGroups = new LinkedHashMap<>();
            if (getLoadingListener() != null)
                getLoadingListener().onModuleError(ModuleCallbackModelBuilder.builder()
                        .setModule(this)
                        .buildError());
            return;
        }

        marketTypeGroups = new LinkedHashMap<>();
        // The cached list keeps the map's insertion order, which is the order in which the keys
        // appeared in the JSON.
        ArrayList<T> sports = new ArrayList<>(eventsMap.values());
        try {
            JsonDataCache.getInstance().save(getType().getId(), sports);
            if (getLoadingListener() != null)
                getLoadingListener().onModuleLoaded(ModuleCallbackModelBuilder.builder()
                        .setModule(this)
                        .buildSuccess());
        } catch (OutOfMemoryError error) {
            // Saving a large list can exhaust memory; the error is caught here and reported as a
            // module error instead of escaping.
            Timber.e(error.getMessage());
            if (getLoadingListener() != null)
                getLoadingListener().onModuleError(ModuleCallbackModelBuilder.builder()
                        .setModule(this)
                        .buildError());
        }

    }

    /**
     * Keys are a one-letter prefix plus a numeric id: e for an event, m for a market, o for an
     * outcome and p for a sport-level node; other prefixes are skipped. A child links only to a
     * parent key read earlier in the object. Example: p45 tagged League, followed by e123 with
     * parent p45, gives an event with id 123 and leagueId 45. That event also gets the sport id of
     * p45 and is added to p45's events.
     */
    private LinkedHashMap<String, T> parseItems(JsonObject itema) {
        Set<Map.Entry<String, JsonElement>> entrySet = itema.entrySet();
        LinkedHashMap<String, SportModel> sports = new LinkedHashMap<>();
        LinkedHashMap<String, LegacyEventModel> events = new LinkedHashMap<>();
        LinkedHashMap<String, LegacyMarketModel> markets = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            if (entry.getKey().startsWith("e")) {
                LegacyEventModel ev = getGson().fromJson(entry.getValue(), LegacyEventModel.class);
                ev.setId(Long.parseLong(entry.getKey().substring(1)));
                if (marketTypeGroups != null)
                    ev.setMarketTypeGroups(marketTypeGroups);
                events.put(entry.getKey(), ev);
                if (sports.containsKey(ev.getParent())) {
                    SportModel sportModel = sports.get(ev.getParent());
                    switch (sportModel.getTag()) {
                        case "League":
                            ev.getPath().setLeagueId(Long.parseLong(ev.getParent().substring(1)));
                            break;
                        case "Category":
                            ev.getPath().setCategoryId(Long.parseLong(ev.getParent().substring(1)));
                            break;
                        case "Region":
                            ev.getPath().setRegionId(Long.parseLong(ev.getParent().substring(1)));
                            break;
                    }
                    ev.getPath().setSportId(sportModel.getPath().getSportId());
                    sports.get(ev.getParent()).getEvents().add(ev);
                }
            } else if (entry.getKey().startsWith("m")) {
                LegacyMarketModel legacyMarketModel = getGson().fromJson(entry.getValue(), LegacyMarketModel.class);
                legacyMarketModel.setId(Long.parseLong(entry.getKey().substring(1)));
                markets.put(entry.getKey(), legacyMarketModel);
                // A market whose parent event is absent is still stored in markets, so its
                // outcomes can attach, but it is not linked to any event.
                if (events.get(legacyMarketModel.getParent()) != null)
                    events.get(legacyMarketModel.getParent()).getMarketModels().add(legacyMarketModel);
            } else if (entry.getKey().startsWith("o")) {
                LegacyOutcomeModel legacyOutcomeModel = getGson().fromJson(entry.getValue(), LegacyOutcomeModel.class);
                legacyOutcomeModel.setId(Long.parseLong(entry.getKey().substring(1)));
                // The parent market must already be in markets. Otherwise the lookup returns null,
                // and the resulting exception makes success report the whole response as an error.
                markets.get(legacyOutcomeModel.getParent()).getOutcomeModels().add(legacyOutcomeModel);
            } else if (entry.getKey().startsWith("p")) {

                SportModel sportModel = getGson().fromJson(entry.getValue(), SportModel.class);
                sportModel.setId(Long.parseLong(entry.getKey().substring(1)));
                sports.put(entry.getKey(), sportModel);
            }
        }
        return mClazz == LegacyEventModel.class ? (LinkedHashMap<String, T>) events : (LinkedHashMap<String, T>) sports;
    }


}
