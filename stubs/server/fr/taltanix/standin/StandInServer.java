// Part of the stand-in sportsbook server (stubs/server): its entry point and HTTP routes.
/*
 * Stand-in for the sportsbook backend of the app (catalog, offer, live, bet slip, accounts,
 * history, cash-out, login widget pages), which can't be had here. It was written from the app's
 * own calls: the data sources, repositories and modules that build the URLs, and the models that
 * parse the answers (fr.taltanix.enligne.technical.models.Catalog, the appcommon kotlinx models,
 * the legacy Gson models, modules.sdk.models.*). It listens on 127.0.0.1:48761 by default (the next
 * free one of DEFAULT_PORTS when another build's stand-in holds it), the base URLs that the app's
 * allowed catalog list holds, and every URL it gives out points back at itself.
 *
 * The offer comes from one data file, offer.json; answers are computed from that data, from the
 * clock and from what each call sends (ids, filters, paging, day ranges, delta cursors, tokens it
 * issued, bets placed through it). State (tokens, sessions, purses, slips, bets, favourites,
 * settings) lives in memory. Tests steer it through the setters below.
 *
 *   StandInServer server = StandInServer.start();
 *   String launcher = "parionsweb://launcher?url=" + server.baseUrl();
 *   ...
 *   server.stop();
 *
 * Run alone: java -cp gson.jar:<classes> fr.taltanix.standin.StandInServer [offer.json] [port]
 */
package fr.taltanix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.taltanix.standin.Http.Req;
import fr.taltanix.standin.Http.Resp;

public final class StandInServer {

    /** The loopback ports it listens on by default, the first free one; res/values/arrays.xml allows each. */
    public static final int[] DEFAULT_PORTS = {48761, 48762, 48763, 48764};
    /** Path of the app's catalog for version 2.12 (mobile; "_tablet" is served too). */
    public static final String CATALOG_PATH = "/fdjstore/apps/psel/2.12/app_catalog_android_mobile.json";
    /** Path of the core library's catalog (modules.sdk.models.catalog.Catalog). */
    public static final String CORE_CATALOG_PATH = "/fdjstore/core/catalog.json";

    interface Handler {
        Resp handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final String service;
        final Handler handler;

        Route(String method, String regex, String service, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.service = service;
            this.handler = handler;
        }
    }

    private static final class Fault {
        int status;
        long delayMillis;
    }

    private final Object lock = new Object();
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Fault> faults = new HashMap<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    final Offer offer;
    final Sportsbook book;
    private final OfferApi offerApi;
    private final Pages pages;
    private final String base;

    // steerable answers
    private String version = "2.12.9";
    private String versionMode = "info";
    private String versionMessage = "Une nouvelle version de l'application Parions Sport En Ligne est disponible.";
    private String versionUrl;
    private boolean georestrictionAccess = true;
    private String georestrictionMessage = "Les paris sportifs en ligne ne sont accessibles que depuis la France.";
    private final JsonObject settings = defaultSettings();

    private StandInServer(JsonObject data, int port) throws IOException {
        offer = new Offer(data);
        book = new Sportsbook(offer);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        versionUrl = base + "/store/android";
        offerApi = new OfferApi(offer);
        pages = new Pages(offer, book, this);
        registerRoutes();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts on a free port with the offer.json found next to the sources (or -Dstandin.offer). */
    public static StandInServer start() {
        return start((Path) null);
    }

    /** On the first free one of DEFAULT_PORTS. */
    public static StandInServer start(Path offerJson) {
        for (int i = 0; ; i++) {
            try {
                return start(offerJson, DEFAULT_PORTS[i]);
            } catch (IllegalStateException e) {
                if (i == DEFAULT_PORTS.length - 1 || !(e.getCause() instanceof BindException)) throw e;
            }
        }
    }

    public static StandInServer start(Path offerJson, int port) {
        try {
            Path file = offerJson != null ? offerJson : findOffer();
            String text = file != null ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : resourceOffer();
            if (text == null) throw new IllegalStateException("offer.json not found: pass its path or set -Dstandin.offer");
            return new StandInServer(JsonParser.parseString(text).getAsJsonObject(), port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    private static Path findOffer() {
        String property = System.getProperty("standin.offer");
        if (property != null) return Paths.get(property);
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: the working directory is enough
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                for (String candidate : new String[]{"stubs/server/offer.json", "server/offer.json", "offer.json"}) {
                    Path file = dir.resolve(candidate);
                    if (Files.isRegularFile(file) && file.toString().replace(File.separatorChar, '/').contains("server/offer.json")) return file;
                }
            }
        }
        return null;
    }

    private static String resourceOffer() throws IOException {
        for (String name : new String[]{"/fr/taltanix/standin/offer.json", "/offer.json"}) {
            try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
                if (in != null) return Http.readAll(in);
            }
        }
        return null;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        Path file = args.length > 0 ? Paths.get(args[0]) : null;
        StandInServer server = args.length > 1 ? start(file, Integer.parseInt(args[1])) : start(file);
        System.out.println("Launcher link: parionsweb://launcher?url=" + server.baseUrl());
        System.out.println("Catalog: " + server.catalogUrl());
        System.out.println("Core catalog: " + server.coreCatalogUrl());
        System.out.println("Accounts: " + server.accountsSummary());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String catalogUrl() {
        return base + CATALOG_PATH;
    }

    public String coreCatalogUrl() {
        return base + CORE_CATALOG_PATH;
    }

    private String accountsSummary() {
        StringBuilder sb = new StringBuilder();
        for (Sportsbook.Account account : book.accounts.values()) {
            sb.append(account.login).append(" / ").append(account.password).append(" (account ").append(account.id).append(")  ");
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch
    // ------------------------------------------------------------------------------------------

    private void route(String method, String regex, String service, Handler handler) {
        routes.add(new Route(method, regex, service, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Resp resp;
        try {
            Req req = new Req(exchange);
            synchronized (requestLog) {
                if (requestLog.size() >= 10000) requestLog.remove(0);
                requestLog.add(req.method + " " + exchange.getRequestURI());
            }
            resp = answer(req);
        } catch (Exception e) {
            resp = Http.error(500, "INTERNAL", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", resp.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        for (String[] header : resp.headers) exchange.getResponseHeaders().add(header[0], header[1]);
        boolean empty = resp.body == null || resp.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(resp.status, empty ? -1 : resp.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resp.body);
            }
        }
        exchange.close();
    }

    private Resp answer(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(req.path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals("*") && !route.method.equals(req.method)) continue;
            req.match = matcher;
            Fault fault;
            synchronized (lock) {
                fault = faults.get(route.service);
            }
            if (fault != null) {
                if (fault.delayMillis > 0) Thread.sleep(fault.delayMillis);
                if (fault.status > 0) return Http.error(fault.status, "FAULT", "Panne simulée du service " + route.service);
            }
            synchronized (lock) {
                try {
                    return route.handler.handle(req);
                } catch (Sportsbook.Fail fail) {
                    return fail.resp;
                }
            }
        }
        return pathKnown ? Http.error(405, "METHOD", req.method + " non pris en charge sur " + req.path)
                : Http.error(404, "NOT-FOUND", "Aucune ressource " + req.path);
    }

    private static long id(Req req, int group) {
        return Long.parseLong(req.group(group));
    }

    private void registerRoutes() {
        // configuration
        route("GET", "/fdjstore/apps/psel/[\\d.]+/app_catalog_android_(mobile|tablet)\\.json", "catalog", req -> Http.json(catalog()));
        route("GET", "/services/checkversion", "checkversion", req -> Http.json(checkVersion()));
        route("GET", "/services/georestriction", "georestriction", req -> Http.json(georestriction()));
        // core library (modules.core): catalog, check-version, CMS, applications, interstitials
        route("GET", CORE_CATALOG_PATH, "coreCatalog", req -> Http.json(coreCatalog()));
        route("GET", "/core/checkversion", "coreCheckversion", req -> Http.json(checkVersion()));
        route("GET", "/core/georestriction", "georestriction", req -> Http.json(georestriction()));
        route("GET", "/core/cms", "cms", pages::cms);
        route("GET", "/core/applications", "applications", pages::applications);
        route("GET", "/core/interstitials", "interstitials", pages::interstitials);

        // offer
        route("GET", "/lvs/token", "token", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("hsToken", book.issueGuestToken().value);
            return Http.json(answer);
        });
        route("GET", "/offer/ept", "ept", offerApi::ept);
        route("GET", "/offer/next/(\\d+)/?([^/]*)", "next", offerApi::next);
        route("GET", "/offer/ff/?([^/]*)", "ff", offerApi::ff);
        route("GET", "/offer/live", "liveInitial", req -> offerApi.live(req, null));
        route("GET", "/offer/live/delta/([^/]+)", "liveDelta", req -> offerApi.live(req, Http.decode(req.group(1))));
        route("GET", "/offer/best", "best", offerApi::best);
        route("GET", "/offer/adverts", "adverts", offerApi::adverts);
        route("GET", "/offer/leagues", "leagues", offerApi::leagues);
        route("GET", "/offer/boosted", "boosted", offerApi::grids);
        route("GET", "/offer/boosted/(\\d+)", "boosted", offerApi::grid);

        // LVS account API
        route("POST", "/lvs/acc/silentlogin/falcon", "silentlogin", book::silentLogin);
        route("PUT", "/lvs/asyncbs", "simulate", book::simulate);
        route("POST", "/lvs/acc/(\\d+)/asyncbs", "submit", req -> book.submit(req, id(req, 1)));
        route("GET", "/lvs/acc/(\\d+)/asyncbs/(\\d+)", "betStatus", req -> book.status(req, id(req, 1), id(req, 2)));
        route("PUT", "/lvs/acc/(\\d+)/asyncbs/(\\d+)", "confirm", req -> book.confirm(req, id(req, 1), id(req, 2)));
        route("GET", "/lvs/acc/(\\d+)", "settings", req -> book.settings(req, id(req, 1)));
        route("PUT", "/lvs/acc/(\\d+)", "settings", req -> book.settings(req, id(req, 1)));
        route("GET", "/lvs/acc/(\\d+)/openbets", "openbets", req -> book.history(req, id(req, 1), false));
        route("GET", "/lvs/acc/(\\d+)/settledbets", "settledbets", req -> book.history(req, id(req, 1), true));
        route("POST", "/lvs/acc/(\\d+)/co/quote", "cashoutQuote", req -> book.cashOutQuotes(req, id(req, 1)));
        route("POST", "/lvs/acc/(\\d+)/co", "cashout", req -> book.cashOut(req, id(req, 1)));
        route("PUT", "/lvs/acc/(\\d+)/co/(\\d+)/status", "cashoutStatus", req -> book.cashOutStatus(req, id(req, 1), id(req, 2)));
        route("PUT", "/lvs/acc/(\\d+)/xeres/keep", "keepalive", req -> book.keepAlive(req, id(req, 1)));
        route("*", "/lvs/acc/(\\d+)/favourites/?", "favourites", req -> book.favourites(req, id(req, 1), null));
        route("DELETE", "/lvs/acc/(\\d+)/favourites/(\\d+)", "favourites", req -> book.favourites(req, id(req, 1), id(req, 2)));

        // streaming resolver and providers
        route("GET", "/streaming/resolve/([^/]+)", "streaming", pages::streamingResolve);
        route("GET", "/streaming/(spo|img|per)/([^/]+)", "streamingProvider", pages::streamingProvider);
        route("GET", "/streaming/hls/(\\d+)\\.m3u8", "streamingProvider", pages::hlsPlaylist);
        route("GET", "/streaming/hls/(\\d+)/(\\d+)\\.ts", "streamingProvider", pages::hlsSegment);

        // login widget and its API
        route("GET", "/authent/widget", "authentication", pages::widget);
        route("POST", "/authent/login", "authentication", pages::login);
        route("GET", "/authent/logout", "authentication", pages::logoutPage);
        route("GET", "/authent/api/user", "authentication", pages::apiUser);
        route("GET", "/authent/api/profile-urls", "authentication", pages::apiProfileUrls);
        route("POST", "/authent/api/ticket", "authentication", pages::apiTicket);
        route("GET", "/authent/api/remote", "authentication", pages::apiRemote);
        route("POST", "/authent/api/logout", "authentication", pages::apiLogout);
        route("POST", "/authent/api/keepalive", "authentication", pages::apiKeepAlive);

        // account pages
        route("GET", "/compte/mon-compte", "account", pages::accountPage);
        route("*", "/compte/paiement/depot", "account", pages::depositPage);
        route("*", "/compte/paiement/maitriser-mon-jeu", "account", pages::limitsPage);
        route("GET", "/compte/historique", "account", pages::historyPage);
        route("GET", "/compte/ecredit", "account", pages::creditPage);
        route("GET", "/compte/playscan", "account", pages::playscanPage);
        route("*", "/compte/valider", "account", pages::validatePage);
        route("*", "/compte/inscription", "subscribe", pages::subscribePage);

        // static pages, stats, tracker, media, store
        route("GET", "/infos/([a-z\\-/]+)", "rules", pages::infoPage);
        route("GET", "/stats/m(\\d+)", "stats", pages::statsPage);
        route("GET", "/betradar/lmt\\.js", "tracker", pages::trackerScript);
        route("GET", "/betradar/match/m?(\\d+)", "tracker", pages::trackerMatch);
        route("GET", "/tags/tc\\.js", "tagCommander", pages::tagScript);
        route("GET", "/media/(.+)", "media", pages::media);
        route("GET", "/store/(android|ios)", "store", pages::store);
    }

    // ------------------------------------------------------------------------------------------
    // Catalog, check-version, georestriction
    // ------------------------------------------------------------------------------------------

    private static JsonObject defaultSettings() {
        JsonObject s = new JsonObject();
        JsonObject general = new JsonObject();
        general.addProperty("name", "Parions Sport En Ligne");
        general.addProperty("version", "2.12");
        general.addProperty("timeoutGeoRestriction", 8);
        general.addProperty("customTimeout", 30);
        general.addProperty("calendarDisplayNextDays", 8);
        general.addProperty("calendarDisplayPrevDays", 0);
        general.addProperty("teamSeparator", "-");
        general.addProperty("liveRefresh", 10);
        general.addProperty("numberOfEventsPerPage", 20);
        general.addProperty("fullRefreshLiveInterval", 60);
        general.addProperty("backgroundTimeToReload", 1800);
        general.add("minOsVersion", osVersion(5, 0, 0));
        s.add("general", general);
        JsonObject sdk = new JsonObject();
        sdk.addProperty("isAccengageEnabled", true);
        sdk.addProperty("isXitiEnabled", true);
        sdk.addProperty("isAdjustEnabled", true);
        JsonObject global = new JsonObject();
        global.addProperty("isGeorestrictionEnabled", true);
        global.addProperty("isLegacyGameHistoryEnabled", false);
        global.addProperty("isCashoutEnabled", true);
        global.addProperty("gameHistoryDefaultTab", "OPENBETS");
        global.addProperty("isStreamingFullscreenEnabled", true);
        global.addProperty("isRatingPopupEnabled", true);
        global.addProperty("isPriceChangeModeEnabled", true);
        JsonObject features = new JsonObject();
        features.add("sdk", sdk);
        features.add("global", global);
        s.add("features", features);
        JsonObject rating = new JsonObject();
        rating.addProperty("feedbackEmailRecipient", "avis-appli@parionssport.example");
        rating.addProperty("minutesAfterFirstUse", 60);
        rating.addProperty("minutesBeforeNewProposal", 10080);
        rating.add("minOsVersion", osVersion(6, 0, 0));
        rating.addProperty("sessionsMinOnVersion", 3);
        s.add("rating", rating);
        JsonObject authentication = new JsonObject();
        authentication.addProperty("getUserInterval", 60);
        authentication.addProperty("refreshPurseInterval", 60);
        authentication.addProperty("keepAliveInterval", 300);
        s.add("authentication", authentication);
        JsonObject contacts = new JsonObject();
        contacts.addProperty("customerServicePhoneNumber", "01 23 45 67 89");
        s.add("contacts", contacts);
        JsonObject adjust = new JsonObject();
        adjust.addProperty("appToken", "psel212standin");
        JsonObject signature = new JsonObject();
        signature.addProperty("secretId", 1);
        JsonArray infos = new JsonArray();
        for (long info : new long[]{1735487211L, 1325648951L, 2049874653L, 1568459632L}) infos.add(info);
        signature.add("infos", infos);
        adjust.add("sdkSignature", signature);
        s.add("adjust", adjust);
        JsonObject accengage = new JsonObject();
        accengage.addProperty("accengagePartnerId", "psel-stand-in");
        accengage.addProperty("accengagePrivateKey", "psel-stand-in-key");
        s.add("accengage", accengage);
        return s;
    }

    private static JsonObject osVersion(int major, int minor, int patch) {
        JsonObject v = new JsonObject();
        v.addProperty("major", major);
        v.addProperty("minor", minor);
        v.addProperty("patch", patch);
        return v;
    }

    /** The app's catalog (enligne.technical.models.Catalog), every URL pointing here. */
    JsonObject catalog() {
        JsonObject c = settings.deepCopy();
        c.getAsJsonObject("general").addProperty("mediaUrl", base + "/media");
        JsonObject webviews = new JsonObject();
        webviews.addProperty("authentication", base + "/authent/widget");
        webviews.addProperty("subscribe", base + "/compte/inscription");
        c.add("webviews", webviews);
        JsonObject services = new JsonObject();
        services.addProperty("checkversion", base + "/services/checkversion");
        services.addProperty("georestriction", base + "/services/georestriction");
        services.addProperty("token", base + "/lvs/token");
        services.addProperty("best", base + "/offer/best");
        services.addProperty("liveInitial", base + "/offer/live");
        services.addProperty("liveDelta", base + "/offer/live/delta");
        services.addProperty("ept", base + "/offer/ept");
        services.addProperty("ff", base + "/offer/ff");
        services.addProperty("next", base + "/offer/next");
        services.addProperty("favourites", base + "/lvs/acc/_ID_ACCOUNT_/favourites");
        services.addProperty("adverts", base + "/offer/adverts");
        services.addProperty("boosted", base + "/offer/boosted");
        services.addProperty("streaming", base + "/streaming/resolve");
        services.addProperty("leagues", base + "/offer/leagues");
        services.addProperty("lvsApi", base + "/lvs");
        c.add("services", services);
        JsonObject stores = new JsonObject();
        stores.addProperty("fdjUrlAnd", base + "/store/android");
        stores.addProperty("fdjUrlIos", base + "/store/ios");
        c.add("stores", stores);
        JsonObject rules = new JsonObject();
        rules.addProperty("gameAddiction", base + "/infos/jeu-responsable");
        rules.addProperty("rule", base + "/infos/reglements/reglement-general");
        rules.addProperty("rulePsel", base + "/infos/reglements/reglement-paris-sportifs");
        rules.addProperty("arjel", base + "/infos/arjel");
        rules.addProperty("promotions", base + "/infos/promotions");
        rules.addProperty("privateLife", base + "/infos/vie-privee");
        rules.addProperty("faq", base + "/infos/faq");
        c.add("rules", rules);
        JsonObject betradar = new JsonObject();
        betradar.addProperty("widgetUrl", base + "/betradar/lmt.js");
        betradar.addProperty("statUrl", base + "/stats/");
        JsonObject providers = new JsonObject();
        providers.add("betradar", betradar);
        c.add("providers", providers);
        JsonObject tagCommander = new JsonObject();
        tagCommander.addProperty("scriptUrl", base + "/tags/tc.js");
        c.add("tagCommander", tagCommander);
        return c;
    }

    /** The core library's catalog (modules.sdk.models.catalog.Catalog) with the "2.12" context. */
    JsonObject coreCatalog() {
        JsonObject url = new JsonObject();
        url.addProperty("env", "stand-in");
        url.addProperty("flor", base);
        url.addProperty("media", base + "/media");
        JsonObject webviews = new JsonObject();
        webviews.addProperty("url_authentication", base + "/authent/widget");
        webviews.addProperty("url_subscribe", base + "/compte/inscription");
        webviews.addProperty("url_widgetoffer", base + "/infos/promotions");
        JsonObject services = new JsonObject();
        services.addProperty("path_cms", base + "/core/cms");
        services.addProperty("path_checkversion", base + "/core/checkversion");
        services.addProperty("path_geo_restriction", base + "/core/georestriction");
        services.addProperty("path_listapplications", base + "/core/applications");
        services.addProperty("path_intersticiel", base + "/core/interstitials");
        JsonObject sdk = new JsonObject();
        JsonObject sdkFlags = settings.getAsJsonObject("features").getAsJsonObject("sdk");
        sdk.addProperty("ad4screen_enabled", sdkFlags.get("isAccengageEnabled").getAsBoolean());
        sdk.addProperty("s4m_enabled", false);
        sdk.addProperty("xiti_enabled", sdkFlags.get("isXitiEnabled").getAsBoolean());
        sdk.addProperty("facebook_enabled", false);
        JsonObject survey = new JsonObject();
        survey.addProperty("enabled", true);
        survey.addProperty("email", settings.getAsJsonObject("rating").get("feedbackEmailRecipient").getAsString());
        survey.addProperty("object", "Avis sur l'application Parions Sport En Ligne");
        JsonObject config = new JsonObject();
        config.add("webviews", webviews);
        config.add("services", services);
        config.add("sdk", sdk);
        config.add("survey", survey);
        JsonObject versions = new JsonObject();
        versions.add(majorMinor(version), config);
        if (!"2.12".equals(majorMinor(version))) versions.add("2.12", config.deepCopy());
        JsonObject app = new JsonObject();
        app.addProperty("store_url_and", base + "/store/android");
        app.addProperty("store_url_ios", base + "/store/ios");
        app.addProperty("rule", base + "/infos/reglements/reglement-general");
        app.addProperty("game_addiction", base + "/infos/jeu-responsable");
        app.addProperty("arjel", base + "/infos/arjel");
        app.addProperty("interstitialEnabled", true);
        app.addProperty("voucherCheckerEnabled", false);
        app.addProperty("geoRestrictionEnabled", settings.getAsJsonObject("features").getAsJsonObject("global").get("isGeorestrictionEnabled").getAsBoolean());
        app.addProperty("refreshPurseTime", settings.getAsJsonObject("authentication").get("refreshPurseInterval").getAsInt());
        app.addProperty("refreshSessionTime", settings.getAsJsonObject("authentication").get("keepAliveInterval").getAsInt());
        app.add("versions", versions);
        JsonObject catalog = new JsonObject();
        catalog.add("url", url);
        catalog.add("app", app);
        return catalog;
    }

    private static String majorMinor(String v) {
        String[] parts = v.split("\\.");
        return parts.length >= 2 ? parts[0] + "." + parts[1] : v;
    }

    /** {version, mode, message, url}, for the app and the core library alike. */
    private JsonObject checkVersion() {
        JsonObject answer = new JsonObject();
        answer.addProperty("version", version);
        answer.addProperty("mode", versionMode);
        answer.addProperty("message", versionMessage);
        answer.addProperty("url", versionUrl);
        return answer;
    }

    private JsonObject georestriction() {
        JsonObject answer = new JsonObject();
        answer.addProperty("access", georestrictionAccess);
        answer.addProperty("message", georestrictionAccess ? "" : georestrictionMessage);
        return answer;
    }

    String base() {
        return base;
    }

    JsonObject settings() {
        return settings;
    }

    // ------------------------------------------------------------------------------------------
    // Setters for tests
    // ------------------------------------------------------------------------------------------

    /** Check-version answer: the newest version (e.g. "2.13.0"; equal to "2.12.9" by default). */
    public void setVersion(String version) {
        synchronized (lock) { this.version = version; }
    }

    /** Check-version mode: "force", "info" (default) or "maintenance"; anything else is unknown to the app. */
    public void setVersionMode(String mode) {
        synchronized (lock) { this.versionMode = mode; }
    }

    public void setVersionMessage(String message) {
        synchronized (lock) { this.versionMessage = message; }
    }

    public void setVersionUrl(String url) {
        synchronized (lock) { this.versionUrl = url; }
    }

    /** Catalog flag features.global.isGeorestrictionEnabled (default true). */
    public void setGeorestrictionEnabled(boolean enabled) {
        setCatalogValue("features.global.isGeorestrictionEnabled", enabled);
    }

    /** Georestriction answer {access, message}; access is true by default. */
    public void setGeorestrictionAccess(boolean access) {
        synchronized (lock) { this.georestrictionAccess = access; }
    }

    public void setGeorestrictionMessage(String message) {
        synchronized (lock) { this.georestrictionMessage = message; }
    }

    public void setCashoutEnabled(boolean enabled) {
        setCatalogValue("features.global.isCashoutEnabled", enabled);
    }

    public void setPriceChangeModeEnabled(boolean enabled) {
        setCatalogValue("features.global.isPriceChangeModeEnabled", enabled);
    }

    public void setLegacyGameHistoryEnabled(boolean enabled) {
        setCatalogValue("features.global.isLegacyGameHistoryEnabled", enabled);
    }

    /** "OPENBETS" (default), "SETTLEDBETS" or "CASHOUT". */
    public void setGameHistoryDefaultTab(String tab) {
        setCatalogValue("features.global.gameHistoryDefaultTab", tab);
    }

    public void setRatingPopupEnabled(boolean enabled) {
        setCatalogValue("features.global.isRatingPopupEnabled", enabled);
    }

    /** Catalog rating rules (rating.*). */
    public void setRatingRules(int minutesAfterFirstUse, int minutesBeforeNewProposal, int sessionsMinOnVersion, int osMajor, int osMinor, int osPatch) {
        setCatalogValue("rating.minutesAfterFirstUse", minutesAfterFirstUse);
        setCatalogValue("rating.minutesBeforeNewProposal", minutesBeforeNewProposal);
        setCatalogValue("rating.sessionsMinOnVersion", sessionsMinOnVersion);
        setCatalogValue("rating.minOsVersion", osVersion(osMajor, osMinor, osPatch));
    }

    /** general.minOsVersion (5.0.0 by default), for the obsolete-OS pop-in. */
    public void setMinOsVersion(int major, int minor, int patch) {
        setCatalogValue("general.minOsVersion", osVersion(major, minor, patch));
    }

    /** features.sdk.* kill-switches. */
    public void setSdkEnabled(boolean accengage, boolean xiti, boolean adjust) {
        setCatalogValue("features.sdk.isAccengageEnabled", accengage);
        setCatalogValue("features.sdk.isXitiEnabled", xiti);
        setCatalogValue("features.sdk.isAdjustEnabled", adjust);
    }

    /** general.liveRefresh and general.fullRefreshLiveInterval, in seconds (10 and 60 by default). */
    public void setLiveRefresh(int liveRefreshSeconds, int fullRefreshSeconds) {
        setCatalogValue("general.liveRefresh", liveRefreshSeconds);
        setCatalogValue("general.fullRefreshLiveInterval", fullRefreshSeconds);
    }

    /** general.customTimeout in seconds (30 by default): the timeout of the app's offer and account calls. */
    public void setCustomTimeout(int seconds) {
        setCatalogValue("general.customTimeout", seconds);
    }

    /** authentication.{getUserInterval, refreshPurseInterval, keepAliveInterval}, in seconds (0 = off). */
    public void setAuthenticationIntervals(int getUser, int refreshPurse, int keepAlive) {
        setCatalogValue("authentication.getUserInterval", getUser);
        setCatalogValue("authentication.refreshPurseInterval", refreshPurse);
        setCatalogValue("authentication.keepAliveInterval", keepAlive);
    }

    /**
     * Sets any value of the catalog by its dotted path, e.g. ("general.numberOfEventsPerPage", 5),
     * ("general.backgroundTimeToReload", 60), ("general.calendarDisplayNextDays", 3). The URLs are
     * computed and can't be set; a null value removes the field.
     */
    public void setCatalogValue(String dottedPath, Object value) {
        synchronized (lock) {
            String[] parts = dottedPath.split("\\.");
            JsonObject node = settings;
            for (int i = 0; i < parts.length - 1; i++) {
                if (!node.has(parts[i]) || !node.get(parts[i]).isJsonObject()) node.add(parts[i], new JsonObject());
                node = node.getAsJsonObject(parts[i]);
            }
            String key = parts[parts.length - 1];
            if (value == null) node.remove(key);
            else if (value instanceof JsonElement) node.add(key, (JsonElement) value);
            else if (value instanceof Boolean) node.add(key, new JsonPrimitive((Boolean) value));
            else if (value instanceof Number) node.add(key, new JsonPrimitive((Number) value));
            else node.add(key, new JsonPrimitive(String.valueOf(value)));
        }
    }

    /**
     * Makes a service answer with an HTTP status (e.g. 500, 503, 401, 520) and/or after a delay
     * (to reach the app's timeouts). Status 0 keeps the normal answer. Services: catalog,
     * checkversion, georestriction, token, ept, next, ff, liveInitial, liveDelta, best, adverts,
     * leagues, boosted, silentlogin, simulate, submit, betStatus, confirm, settings, openbets,
     * settledbets, cashoutQuote, cashout, cashoutStatus, keepalive, favourites, streaming,
     * streamingProvider, authentication, account, subscribe, rules, stats, tracker, tagCommander,
     * media, store, coreCatalog, coreCheckversion, cms, applications, interstitials.
     */
    public void setFault(String service, int status, long delayMillis) {
        synchronized (lock) {
            Fault fault = new Fault();
            fault.status = status;
            fault.delayMillis = delayMillis;
            faults.put(service, fault);
        }
    }

    public void failService(String service, int status) {
        setFault(service, status, 0);
    }

    public void delayService(String service, long delayMillis) {
        setFault(service, 0, delayMillis);
    }

    public void clearFault(String service) {
        synchronized (lock) { faults.remove(service); }
    }

    public void clearFaults() {
        synchronized (lock) { faults.clear(); }
    }

    /** Moves the offer's clock forward: live clocks, scores and odds, event starts, results. */
    public void advanceClock(long seconds) {
        offer.clock.advance(seconds * 1000L);
    }

    /** Clock speed: 1 = real time (default), 0 = frozen, 60 = one match minute per second. */
    public void setClockSpeed(double speed) {
        offer.clock.setSpeed(speed);
    }

    /** The offer's current instant (epoch millis). */
    public long now() {
        return offer.clock.now();
    }

    /** Fixes the price of an outcome (pre-match or live) until cleared; a changed price changes its price id. */
    public void setOutcomePrice(long outcomeId, double price) {
        synchronized (lock) {
            Offer.Outcome outcome = offer.outcomes.get(outcomeId);
            if (outcome == null) throw new IllegalArgumentException("unknown outcome " + outcomeId);
            double before = offer.price(outcome, offer.clock.now());
            offer.priceOverrides.put(outcomeId, Offer.round2(price));
            offer.overrideDirections.put(outcomeId, price > before ? "u" : price < before ? "d" : "");
        }
    }

    public void clearOutcomePrice(long outcomeId) {
        synchronized (lock) {
            offer.priceOverrides.remove(outcomeId);
            offer.overrideDirections.remove(outcomeId);
        }
    }

    /** Suspends a market: flags "suspended", bets rejected (RES-00108), cash-out CO-ERR-10. */
    public void setMarketSuspended(long marketId, boolean suspended) {
        synchronized (lock) {
            if (!offer.markets.containsKey(marketId)) throw new IllegalArgumentException("unknown market " + marketId);
            if (suspended) offer.suspendedMarkets.add(marketId);
            else offer.suspendedMarkets.remove(marketId);
        }
    }

    private Sportsbook.Account account(long accountId) {
        Sportsbook.Account account = book.accounts.get(accountId);
        if (account == null) throw new IllegalArgumentException("unknown account " + accountId);
        return account;
    }

    /** The purse of an account in cents (open bets settled first). */
    public long purse(long accountId) {
        synchronized (lock) {
            Sportsbook.Account account = account(accountId);
            book.settle(account);
            return account.purse;
        }
    }

    public void setPurse(long accountId, long cents) {
        synchronized (lock) { account(accountId).purse = cents; }
    }

    public void setFreeBetCredit(long accountId, long cents) {
        synchronized (lock) { account(accountId).freeBetCredit = cents; }
    }

    /** Weekly stake limit in cents (0 = none); beyond it bets are rejected with FB-00007. */
    public void setWeeklyLimit(long accountId, long cents) {
        synchronized (lock) { account(accountId).weeklyLimit = cents; }
    }

    /** Server side of the basket setting: "NEITHER", "EITHER", "UP" or "DOWN". */
    public void setPriceChangeMode(long accountId, String mode) {
        synchronized (lock) { account(accountId).priceChangeMode = mode; }
    }

    /** Makes a competition (event path id) a favourite of the account, as its POST would. */
    public void addFavourite(long accountId, long pathId) {
        synchronized (lock) {
            Sportsbook.Account account = account(accountId);
            JsonObject favourite = new JsonObject();
            favourite.addProperty("id", book.newId());
            favourite.addProperty("eventPathId", pathId);
            favourite.addProperty("code", "p" + pathId);
            favourite.addProperty("type", "EVENTPATH");
            account.favourites.add(favourite);
        }
    }

    /** The event path ids of the account's favourites, oldest first. */
    public List<Long> favourites(long accountId) {
        synchronized (lock) {
            List<Long> ids = new ArrayList<>();
            for (JsonObject favourite : account(accountId).favourites) ids.add(favourite.get("eventPathId").getAsLong());
            return ids;
        }
    }

    /**
     * Forgets every token it issued: the next account call (silent login, bet slip, history,
     * cash-out, settings, favourites, keep-alive) with one gets a 401. Offer calls don't check
     * tokens; use failService(name, 401) to answer one of them with a 401.
     */
    public void expireTokens() {
        synchronized (lock) { book.tokens.clear(); }
    }

    /** Lifetime of the tokens issued from now on (0 = until logout or expireTokens). */
    public void setTokenLifetimeSeconds(long seconds) {
        synchronized (lock) { book.tokenLifetimeMillis = seconds * 1000L; }
    }

    /** Idle time after which a widget session (and its account tokens) ends without keep-alive. */
    public void setSessionTimeoutSeconds(long seconds) {
        synchronized (lock) { book.sessionTimeoutMillis = seconds * 1000L; }
    }

    /** Ends every widget session of the account, as a logout elsewhere would. */
    public void endSessions(long accountId) {
        synchronized (lock) {
            for (Sportsbook.Session session : new ArrayList<>(book.sessions.values())) {
                if (session.accountId == accountId) book.closeSession(session.id);
            }
        }
    }

    /** How long a submitted slip stays PROCESSING and a confirmed one APPROVED_CLIENT (300 ms each by default). */
    public void setBetDelays(long processingMillis, long confirmMillis) {
        synchronized (lock) {
            book.betProcessingMillis = processingMillis;
            book.betConfirmMillis = confirmMillis;
        }
    }

    /** Delay announced and applied by the cash-out confirmation (500 ms by default). */
    public void setCashOutDelayMillis(long millis) {
        synchronized (lock) { book.cashOutDelayMillis = millis; }
    }

    /** Requests received, as "METHOD /path?query", oldest first. */
    public List<String> requestLog() {
        synchronized (requestLog) { return new ArrayList<>(requestLog); }
    }

    public void clearRequestLog() {
        requestLog.clear();
    }
}
