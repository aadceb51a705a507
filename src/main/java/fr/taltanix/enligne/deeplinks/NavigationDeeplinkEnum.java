package fr.taltanix.enligne.deeplinks;

import android.net.Uri;

import fr.taltanix.enligne.R;
import fr.taltanix.modules.core.technical.types.DeeplinkType;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;

/**
 * The app's deep links: each path (parionsweb://&lt;path&gt;[/&lt;value&gt;][?key=value&amp;...]) with
 * the type that builds its screen, and the navigation items (toolbar, floating button) that open
 * it. The value after the path, and the query's pairs, become the type's parameters.
 */
public enum NavigationDeeplinkEnum {

    /**
     * The third argument names the parameter that receives the value after the path; null drops
     * that value. The trailing ids are the navigation items that open the entry.
     */
    HOME_LINK("home", new HomeDeeplinkType(), null),
    SCHEDULE_LINK("calendar", new CalendarDeeplinkType(), "PAGE_PARAM"),
    SPORTS_LINK("sports", new SportsLayerDeeplinkType(), null),
    SPORT_LINK("sport", new SportsDeeplinkType(), "EVENT_PARAM"),
    MATCH_LINK("match", new MatchDeeplinkType(), "EVENT_PARAM"),
    MENU_PROMO_LINK("promos", new PromosDeeplinkType(), null),
    PROMOTIONS_LINK("promotions", new PromotionsDeeplinkType(), null),
    COMBI_BOOST_LINK("combiboost", new CombiboostDeeplinkType(), null),
    BASKET_LINK("basket", new BasketDeeplinkType(), null, R.id.fab_basket),
    HISTORIC_LINK("historic", new HistoricDeeplinkType(), null),
    LOGIN_LINK("login", new AuthenticationDeeplinkType(), null, R.id.header_login, R.id.hp_iv_authentication),
    ACCOUNT_LINK("account", new AccountDeeplinkType(), "PAGE_PARAM"),
    SUBSCRIBE_LINK("subscribe", new SubscribeDeeplinkType(), null),
    WEBVIEW_LINK("webview", new WebviewDeepLinkType(), null),
    LEGAL_LINK("legal", new LegalDeeplinkType(), null),
    CONTACTS_LINK("contacts", new ContactsDeeplinkType(), null),
    RESPONSIBLE_GAME_LINK("responsible", new ResponsibleDeeplinkType(), null),
    SETTINGS_LINK("settings", new SettingsDeeplinkType(), null),
    ARJEL_LINK("arjel", new ArjelDeeplinkType(), null),
    INPES_LINK("inpes", new InpesDeeplinkType(), null),
    FEEDBACK_LINK("feedback", new UserFeedBackDeeplinkType(), null);

    private static final String SCHEME_SEPARATOR = "://";

    private final String deeplink;
    private final DeeplinkType<?> type;
    private final String valueParam;
    private final int[] ids;

    NavigationDeeplinkEnum(String deeplink, DeeplinkType<?> type, String valueParam, int... ids) {
        this.deeplink = deeplink;
        this.type = type;
        this.valueParam = valueParam;
        this.ids = ids;
    }

    /**
     * The path of the link, as parionsweb://&lt;path&gt; or alone.
     */
    public String getDeeplink() {
        return deeplink;
    }

    public DeeplinkType<?> getType() {
        return type;
    }

    /**
     * None of the app's links opens a fragment.
     */
    public DeeplinkType<CoreFragment> getTypeFragment() {
        return null;
    }

    /**
     * The entry of a link, with or without scheme; its value and query pairs are added to the
     * type's parameters. Null when no entry has that path.
     */
    public static NavigationDeeplinkEnum findByPath(String link) {
        if (link == null) {
            return null;
        }
        // Only the text after the first "://" is kept, so any scheme is accepted, and a link
        // without one is taken whole.
        String rest = link.contains(SCHEME_SEPARATOR) ? link.substring(link.indexOf(SCHEME_SEPARATOR) + SCHEME_SEPARATOR.length()) : link;
        String query = null;
        // The query is cut at the first '?' before the path is split, so a '?' never ends up in
        // the value.
        if (rest.contains("?")) {
            query = rest.substring(rest.indexOf('?') + 1);
            rest = rest.substring(0, rest.indexOf('?'));
        }
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        // The path runs up to the first '/' and the value is everything after it, slashes
        // included. E.g. "match/123/x?tab=odds" gives path "match", value "123/x" and query
        // "tab=odds".
        String path = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        String value = rest.contains("/") ? rest.substring(rest.indexOf('/') + 1) : "";
        for (NavigationDeeplinkEnum entry : values()) {
            // Matching ignores case, and the first matching entry wins. Its type object is created
            // once with the enum and shared by every lookup.
            if (entry.deeplink.equalsIgnoreCase(path)) {
                entry.addParams(value, query);
                return entry;
            }
        }
        return null;
    }

    /**
     * The entry that a navigation item opens, null when none does.
     */
    public static NavigationDeeplinkEnum findById(Integer id) {
        if (id == null) {
            return null;
        }
        for (NavigationDeeplinkEnum entry : values()) {
            // ids is an empty array for entries declared without items, so those never match.
            for (int entryId : entry.ids) {
                if (entryId == id) {
                    return entry;
                }
            }
        }
        return null;
    }

    private void addParams(String value, String query) {
        if (!(type instanceof AbstractParamsDeeplinkType)) {
            return;
        }
        AbstractParamsDeeplinkType paramsType = (AbstractParamsDeeplinkType) type;
        // An empty value adds nothing, even for entries that name a parameter.
        if (valueParam != null && !value.isEmpty()) {
            // Uri.decode turns percent escapes back, e.g. "a%20b" becomes "a b".
            paramsType.addParam(valueParam, Uri.decode(value));
        }
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int equal = pair.indexOf('=');
                // Pairs without '=' or with an empty key ("=x") are skipped. The value may be
                // empty ("a=").
                if (equal > 0) {
                    paramsType.addParam(Uri.decode(pair.substring(0, equal)), Uri.decode(pair.substring(equal + 1)));
                }
            }
        }
    }
}
