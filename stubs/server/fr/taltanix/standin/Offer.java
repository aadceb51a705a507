// Part of the stand-in sportsbook server (stubs/server), for the backend that can't be had here.
package fr.taltanix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The offer read from offer.json (sports, competitions, events, markets, outcomes, combi-boost
 * grids) and what is computed from it at a given instant: the phase of each event, the live clock
 * and score, the odds, the results, and the LVS "items" JSON of events, markets and outcomes.
 * Live scores follow a fixed pseudo-random draw per event and minute (or per tennis point), seeded
 * by the event id and the scoring rates of the data, so a replay gives the same match; live odds
 * come from the same rates (Poisson on the time left, or a tennis game model).
 */
final class Offer {

    enum Phase { PRE, LIVE, ENDED }

    static final double MARGIN = 0.92;

    // ------------------------------------------------------------------------------------------
    // Model
    // ------------------------------------------------------------------------------------------

    static final class Sport {
        long id;
        String code;
        String desc;
        int pos;
        boolean tennis;
        int[] periods = new int[0];
        int[] breaks = new int[0];
        String[] periodNames = new String[0];
        boolean draws;
        int[] scoreUnits = {1};
        int secondsPerPoint = 40;
        final List<Category> categories = new ArrayList<>();

        int playMinutes() {
            int total = 0;
            for (int p : periods) total += p;
            return total;
        }

        int wallMinutes() {
            int total = playMinutes();
            for (int b : breaks) total += b;
            return total;
        }
    }

    static final class Category {
        long id;
        String desc;
        Sport sport;
        final List<Competition> competitions = new ArrayList<>();
    }

    static final class Competition {
        long id;
        String desc;
        int pos;
        Category category;
        Sport sport;
    }

    static final class Event {
        long id;
        Competition competition;
        String a;
        String b;
        String desc;
        long opponentAId;
        long opponentBId;
        long start;
        String eType;
        double xgA;
        double xgB;
        double serveA = 0.64;
        double serveB = 0.64;
        String tvChannel;
        String streamRef;
        boolean best;
        boolean supP2P;
        JsonObject importantInfo;
        final List<Market> markets = new ArrayList<>();

        Sport sport() {
            return competition.sport;
        }

        boolean isRank() {
            return "R".equals(eType);
        }

        String vsDescription() {
            return isRank() ? desc : a + " vs " + b;
        }
    }

    static final class Market {
        long id;
        Event event;
        String type;
        String desc;
        String period;
        int pos;
        boolean cashout;
        double line;
        final List<Integer> groups = new ArrayList<>();
        final List<Outcome> outcomes = new ArrayList<>();
    }

    static final class Outcome {
        long id;
        Market market;
        String key;
        double basePrice;
        int pos;
    }

    static final class Grid {
        long id;
        String title;
        long campaignPromotionId;
        final List<Long> eventIds = new ArrayList<>();
        final List<long[]> levels = new ArrayList<>(); // {levelId, selectionCount, percent}
    }

    /** The virtual clock: real time, sped up or advanced by tests. */
    static final class Clock {
        private long realBase = System.currentTimeMillis();
        private long virtualBase = realBase;
        private double speed = 1.0;

        synchronized long now() {
            return virtualBase + (long) ((System.currentTimeMillis() - realBase) * speed);
        }

        synchronized void advance(long millis) {
            virtualBase += millis;
        }

        synchronized void setSpeed(double newSpeed) {
            virtualBase = now();
            realBase = System.currentTimeMillis();
            speed = newSpeed;
        }
    }

    /** State of an event at one instant, as the live JSON shows it. */
    static final class LiveState {
        Phase phase;
        int status = -1;
        int minute;
        int second;
        int periodIndex;
        int a;
        int b;
        double remaining = 1.0;
        final List<int[]> periodScores = new ArrayList<>();
        // tennis
        int setsA;
        int setsB;
        int pointsA;
        int pointsB;
        boolean serverA = true;
        boolean tiebreak;
        final List<int[]> sets = new ArrayList<>();
        long endMillis = Long.MAX_VALUE;
    }

    final Clock clock = new Clock();
    final long startedAt;
    final List<Sport> sports = new ArrayList<>();
    final Map<Long, Object> paths = new HashMap<>();
    final Map<Long, Event> events = new LinkedHashMap<>();
    final Map<Long, Market> markets = new HashMap<>();
    final Map<Long, Outcome> outcomes = new HashMap<>();
    final List<Grid> grids = new ArrayList<>();
    final JsonArray marketTypeDisplayGroups;
    final JsonObject data;

    /** Prices set by tests (outcome id → decimal price) and the direction of their last change. */
    final Map<Long, Double> priceOverrides = new HashMap<>();
    final Map<Long, String> overrideDirections = new HashMap<>();
    final Set<Long> suspendedMarkets = new HashSet<>();

    private final Map<Long, LiveState> tennisFinals = new HashMap<>();

    Offer(JsonObject data) {
        this.data = data;
        long now = clock.now();
        this.startedAt = now - now % 60000L;
        marketTypeDisplayGroups = data.has("marketTypeDisplayGroups") ? data.getAsJsonArray("marketTypeDisplayGroups") : new JsonArray();
        Map<Long, Competition> competitions = new HashMap<>();
        for (JsonElement s : data.getAsJsonArray("sports")) {
            JsonObject so = s.getAsJsonObject();
            Sport sport = new Sport();
            sport.id = so.get("id").getAsLong();
            sport.code = so.get("code").getAsString();
            sport.desc = so.get("desc").getAsString();
            sport.pos = so.get("pos").getAsInt();
            JsonObject clockData = so.getAsJsonObject("clock");
            sport.tennis = clockData.has("tennis") && clockData.get("tennis").getAsBoolean();
            if (clockData.has("secondsPerPoint")) sport.secondsPerPoint = clockData.get("secondsPerPoint").getAsInt();
            if (clockData.has("periods")) sport.periods = ints(clockData.getAsJsonArray("periods"));
            if (clockData.has("breaks")) sport.breaks = ints(clockData.getAsJsonArray("breaks"));
            if (clockData.has("names")) {
                JsonArray names = clockData.getAsJsonArray("names");
                sport.periodNames = new String[names.size()];
                for (int i = 0; i < names.size(); i++) sport.periodNames[i] = names.get(i).getAsString();
            }
            sport.draws = clockData.has("draws") && clockData.get("draws").getAsBoolean();
            if (clockData.has("scoreUnits")) sport.scoreUnits = ints(clockData.getAsJsonArray("scoreUnits"));
            sports.add(sport);
            paths.put(sport.id, sport);
            for (JsonElement c : so.getAsJsonArray("categories")) {
                JsonObject co = c.getAsJsonObject();
                Category category = new Category();
                category.id = co.get("id").getAsLong();
                category.desc = co.get("desc").getAsString();
                category.sport = sport;
                sport.categories.add(category);
                paths.put(category.id, category);
                for (JsonElement l : co.getAsJsonArray("competitions")) {
                    JsonObject lo = l.getAsJsonObject();
                    Competition competition = new Competition();
                    competition.id = lo.get("id").getAsLong();
                    competition.desc = lo.get("desc").getAsString();
                    competition.pos = lo.get("pos").getAsInt();
                    competition.category = category;
                    competition.sport = sport;
                    category.competitions.add(competition);
                    competitions.put(competition.id, competition);
                    paths.put(competition.id, competition);
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject eo = e.getAsJsonObject();
            Event event = new Event();
            event.id = eo.get("id").getAsLong();
            event.competition = competitions.get(eo.get("competition").getAsLong());
            if (event.competition == null) throw new IllegalArgumentException("event " + event.id + ": unknown competition");
            event.eType = eo.has("eType") ? eo.get("eType").getAsString() : "G";
            event.a = str(eo, "a", null);
            event.b = str(eo, "b", null);
            event.desc = event.isRank() ? str(eo, "desc", event.competition.desc) : event.a + " - " + event.b;
            event.opponentAId = eo.has("opponentAId") ? eo.get("opponentAId").getAsLong() : Math.abs((long) String.valueOf(event.a).hashCode()) % 1000000;
            event.opponentBId = eo.has("opponentBId") ? eo.get("opponentBId").getAsLong() : Math.abs((long) String.valueOf(event.b).hashCode()) % 1000000;
            double offsetMinutes = eo.has("startMinutes") ? eo.get("startMinutes").getAsDouble() : eo.get("startHours").getAsDouble() * 60;
            event.start = startedAt + Math.round(offsetMinutes) * 60000L;
            if (eo.has("xg")) {
                event.xgA = eo.getAsJsonArray("xg").get(0).getAsDouble();
                event.xgB = eo.getAsJsonArray("xg").get(1).getAsDouble();
            }
            if (eo.has("serve")) {
                event.serveA = eo.getAsJsonArray("serve").get(0).getAsDouble();
                event.serveB = eo.getAsJsonArray("serve").get(1).getAsDouble();
            }
            event.tvChannel = str(eo, "tvChannel", null);
            event.streamRef = str(eo, "streamRef", null);
            event.best = eo.has("best") && eo.get("best").getAsBoolean();
            event.supP2P = eo.has("supP2P") && eo.get("supP2P").getAsBoolean();
            event.importantInfo = eo.has("importantInfo") ? eo.getAsJsonObject("importantInfo") : null;
            int marketPos = 0;
            for (JsonElement m : eo.getAsJsonArray("markets")) {
                JsonObject mo = m.getAsJsonObject();
                Market market = new Market();
                market.id = mo.get("id").getAsLong();
                market.event = event;
                market.type = mo.get("type").getAsString();
                market.line = mo.has("line") ? mo.get("line").getAsDouble() : 0;
                market.pos = ++marketPos;
                market.cashout = !mo.has("cashout") || mo.get("cashout").getAsBoolean();
                market.desc = str(mo, "desc", defaultMarketDescription(market));
                market.period = event.sport().draws && !event.isRank() ? "Temps réglementaire" : "Match";
                if (mo.has("groups")) for (JsonElement g : mo.getAsJsonArray("groups")) market.groups.add(g.getAsInt());
                int outcomePos = 0;
                for (JsonElement o : mo.getAsJsonArray("outcomes")) {
                    JsonObject oo = o.getAsJsonObject();
                    Outcome outcome = new Outcome();
                    outcome.id = oo.get("id").getAsLong();
                    outcome.market = market;
                    outcome.key = oo.get("key").getAsString();
                    outcome.basePrice = parsePrice(oo.get("price").getAsString());
                    outcome.pos = ++outcomePos;
                    market.outcomes.add(outcome);
                    outcomes.put(outcome.id, outcome);
                }
                event.markets.add(market);
                markets.put(market.id, market);
            }
            events.put(event.id, event);
        }
        if (data.has("combiBoostGrids")) {
            for (JsonElement g : data.getAsJsonArray("combiBoostGrids")) {
                JsonObject go = g.getAsJsonObject();
                Grid grid = new Grid();
                grid.id = go.get("id").getAsLong();
                grid.title = go.get("title").getAsString();
                grid.campaignPromotionId = go.get("campaignPromotionId").getAsLong();
                for (JsonElement id : go.getAsJsonArray("events")) grid.eventIds.add(id.getAsLong());
                for (JsonElement l : go.getAsJsonArray("levels")) {
                    JsonObject lo = l.getAsJsonObject();
                    grid.levels.add(new long[]{lo.get("id").getAsLong(), lo.get("selectionCount").getAsLong(), lo.get("percent").getAsLong()});
                }
                grid.levels.sort(Comparator.comparingLong(level -> level[1]));
                grids.add(grid);
            }
        }
    }

    private static int[] ints(JsonArray array) {
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsInt();
        return values;
    }

    private static String str(JsonObject o, String name, String fallback) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : fallback;
    }

    private static String defaultMarketDescription(Market market) {
        boolean points = market.event.sport().playMinutes() >= 60 && !market.event.sport().tennis && market.event.sport().periods.length != 3;
        switch (market.type) {
            case "WDW": return "1N2";
            case "WIN": return "Vainqueur du match";
            case "DC": return "Double chance";
            case "OU": return points ? "Nombre total de points" : "Nombre total de buts";
            case "CS": return "Score exact";
            case "SETS": return "Score exact en sets";
            case "OUTRIGHT": return "Vainqueur de la compétition";
            default: return market.type;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Formats
    // ------------------------------------------------------------------------------------------

    static double parsePrice(String price) {
        return Double.parseDouble(price.replace(',', '.'));
    }

    static String formatPrice(double price) {
        return String.format(Locale.FRANCE, "%.2f", price);
    }

    static double round2(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    /** "yyMMddHHmm" in UTC, the LVS start format. */
    static String lvsStart(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** "yyyy-MM-dd'T'HH:mm:ss.SSS+0000", the LVS account API date format. */
    static String lvsDateTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    // ------------------------------------------------------------------------------------------
    // Phases, clocks and scores
    // ------------------------------------------------------------------------------------------

    Phase phase(Event event, long now) {
        if (now < event.start) return Phase.PRE;
        return now >= endOf(event) ? Phase.ENDED : Phase.LIVE;
    }

    long endOf(Event event) {
        if (event.isRank()) return event.start;
        if (event.sport().tennis) return tennisFinal(event).endMillis;
        return event.start + event.sport().wallMinutes() * 60000L;
    }

    private final Map<String, LiveState> stateCache = new LinkedHashMap<>();

    /** The state at {@code now}; for an ended event, its final state. */
    LiveState state(Event event, long now) {
        String cacheKey = event.id + "@" + now;
        LiveState cached = stateCache.get(cacheKey);
        if (cached != null) return cached;
        if (stateCache.size() > 500) stateCache.clear();
        LiveState computed = computeState(event, now);
        stateCache.put(cacheKey, computed);
        return computed;
    }

    private LiveState computeState(Event event, long now) {
        Phase phase = phase(event, now);
        LiveState state;
        if (phase == Phase.PRE || event.isRank()) {
            state = new LiveState();
            state.phase = phase;
            return state;
        }
        state = event.sport().tennis ? tennis(event, Math.min(now, endOf(event))) : timed(event, now);
        state.phase = phase;
        if (phase == Phase.ENDED) state.status = 5;
        return state;
    }

    private LiveState timed(Event event, long now) {
        Sport sport = event.sport();
        LiveState state = new LiveState();
        double t = Math.max(0, (now - event.start) / 60000.0);
        double played = 0;
        state.status = 2;
        for (int i = 0; i < sport.periods.length; i++) {
            state.periodIndex = i;
            if (t < sport.periods[i]) {
                played += t;
                break;
            }
            t -= sport.periods[i];
            played += sport.periods[i];
            if (i == sport.periods.length - 1) {
                state.status = 5;
                break;
            }
            double pause = i < sport.breaks.length ? sport.breaks[i] : 0;
            if (t < pause) {
                state.status = 7;
                break;
            }
            t -= pause;
        }
        int total = sport.playMinutes();
        state.minute = (int) Math.floor(played);
        state.second = (int) Math.floor((played - state.minute) * 60);
        state.remaining = total == 0 ? 0 : Math.max(0, (total - played) / total);
        int whole = state.status == 5 ? total : state.minute;
        int periodStart = 0;
        int period = 0;
        int[] current = new int[2];
        state.periodScores.add(current);
        for (int k = 0; k < whole; k++) {
            while (period < sport.periods.length - 1 && k >= periodStart + sport.periods[period]) {
                periodStart += sport.periods[period];
                period++;
                current = new int[2];
                state.periodScores.add(current);
            }
            int incA = points(sport, event.xgA / total, event.id, k, 1);
            int incB = points(sport, event.xgB / total, event.id, k, 2);
            current[0] += incA;
            current[1] += incB;
            state.a += incA;
            state.b += incB;
        }
        while (state.periodScores.size() < state.periodIndex + 1) state.periodScores.add(current = new int[2]);
        if (state.status == 5 && !sport.draws && state.a == state.b) {
            // no draw in this sport: the overtime is summed up as one decisive point
            boolean aWins = uniform(event.id, total, 3) < event.xgA / (event.xgA + event.xgB);
            if (aWins) { state.a++; current[0]++; } else { state.b++; current[1]++; }
        }
        return state;
    }

    private LiveState tennisFinal(Event event) {
        LiveState cached = tennisFinals.get(event.id);
        if (cached == null) {
            cached = tennis(event, Long.MAX_VALUE);
            tennisFinals.put(event.id, cached);
        }
        return cached;
    }

    /** Plays the match point by point (one point every secondsPerPoint) up to {@code now}. */
    private LiveState tennis(Event event, long now) {
        LiveState state = new LiveState();
        state.status = 2;
        int[] games = new int[2];
        state.sets.add(games);
        long elapsed = now == Long.MAX_VALUE ? Long.MAX_VALUE : Math.max(0, now - event.start) / 1000L;
        int seconds = event.sport().secondsPerPoint;
        for (int point = 0; point < 2000; point++) {
            if (elapsed != Long.MAX_VALUE && (long) (point + 1) * seconds > elapsed) break;
            double serverWinsPoint = state.serverA ? event.serveA : event.serveB;
            boolean serverWins = uniform(event.id, point, 7) < serverWinsPoint;
            boolean aWins = state.serverA == serverWins;
            if (aWins) state.pointsA++; else state.pointsB++;
            int target = state.tiebreak ? 7 : 4;
            if ((state.pointsA >= target || state.pointsB >= target) && Math.abs(state.pointsA - state.pointsB) >= 2) {
                games[state.pointsA > state.pointsB ? 0 : 1]++;
                state.pointsA = 0;
                state.pointsB = 0;
                state.serverA = !state.serverA;
                state.tiebreak = games[0] == 6 && games[1] == 6;
                boolean setOver = (games[0] >= 6 || games[1] >= 6) && Math.abs(games[0] - games[1]) >= 2 || games[0] == 7 || games[1] == 7;
                if (setOver) {
                    state.tiebreak = false;
                    if (games[0] > games[1]) state.setsA++; else state.setsB++;
                    if (state.setsA == 2 || state.setsB == 2) {
                        state.status = 5;
                        state.endMillis = event.start + (long) (point + 1) * seconds * 1000L;
                        break;
                    }
                    games = new int[2];
                    state.sets.add(games);
                }
            }
        }
        state.a = state.setsA;
        state.b = state.setsB;
        long played = state.endMillis != Long.MAX_VALUE ? (state.endMillis - event.start) / 1000L : elapsed;
        state.minute = (int) (played / 60);
        state.second = (int) (played % 60);
        return state;
    }

    /**
     * Points scored by one team in one minute: a Poisson number of scoring actions, each worth
     * one of the sport's score units (e.g. 3, 5 or 7 in rugby), drawn from the fixed sequence.
     */
    private static int points(Sport sport, double pointsPerMinute, long eventId, int minute, int team) {
        double meanUnit = 0;
        for (int unit : sport.scoreUnits) meanUnit += unit;
        meanUnit /= sport.scoreUnits.length;
        int actions = poissonDraw(pointsPerMinute / meanUnit, uniform(eventId, minute, team));
        int points = 0;
        for (int j = 0; j < actions; j++) {
            points += sport.scoreUnits[(int) (uniform(eventId, minute * 16 + j, team + 4) * sport.scoreUnits.length)];
        }
        return points;
    }

    /** A uniform number in [0,1) fixed by the event, the step and the team. */
    static double uniform(long eventId, int step, int team) {
        long h = eventId * 0x9E3779B97F4A7C15L + step * 0xBF58476D1CE4E5B9L + team * 0x94D049BB133111EBL;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h = h ^ (h >>> 31);
        return (h >>> 11) * 0x1.0p-53;
    }

    static int poissonDraw(double lambda, double u) {
        int k = 0;
        double p = Math.exp(-lambda);
        double cdf = p;
        while (u > cdf && k < 60) {
            k++;
            p *= lambda / k;
            cdf += p;
        }
        return k;
    }

    // ------------------------------------------------------------------------------------------
    // Odds and results
    // ------------------------------------------------------------------------------------------

    boolean isSuspended(Market market) {
        return suspendedMarkets.contains(market.id);
    }

    /** "OPEN", "SUSPENDED" or "SETTLED", the LVS market status. */
    String marketStatus(Market market, long now) {
        if (phase(market.event, now) == Phase.ENDED) return "SETTLED";
        return isSuspended(market) ? "SUSPENDED" : "OPEN";
    }

    /** The current decimal price, or a negative value when the outcome has no price. */
    double price(Outcome outcome, long now) {
        Double override = priceOverrides.get(outcome.id);
        if (override != null) return override;
        if (phase(outcome.market.event, now) != Phase.LIVE) return outcome.basePrice;
        double p = probability(outcome, state(outcome.market.event, now));
        return p < 0.0005 ? -1 : round2(Math.max(1.01, Math.min(500, MARGIN / p)));
    }

    /** "u", "d" or "": how the price moved in the last minute (or since the test set it). */
    String direction(Outcome outcome, long now) {
        if (priceOverrides.containsKey(outcome.id)) return overrideDirections.getOrDefault(outcome.id, "");
        if (phase(outcome.market.event, now) != Phase.LIVE) return "";
        double current = price(outcome, now);
        double before = price(outcome, now - 60000L);
        if (current < 0 || before < 0 || current == before) return "";
        return current > before ? "u" : "d";
    }

    /** Identifies the price a bet was offered at: the outcome id and the price in cents. */
    static long priceId(Outcome outcome, double price) {
        return outcome.id * 100000L + Math.round(price * 100);
    }

    static double priceOfPriceId(long priceId) {
        return (priceId % 100000L) / 100.0;
    }

    /** Chance that the outcome wins given the state (live model). */
    double probability(Outcome outcome, LiveState state) {
        Event event = outcome.market.event;
        if (event.sport().tennis) return tennisProbability(outcome, state);
        double[] pa = poisson(event.xgA * state.remaining);
        double[] pb = poisson(event.xgB * state.remaining);
        Market market = outcome.market;
        if ("CS".equals(market.type) && "other".equals(outcome.key)) {
            double listed = 0;
            for (Outcome other : market.outcomes) if (!"other".equals(other.key)) listed += probability(other, state);
            return Math.max(0, 1 - listed);
        }
        double p = 0;
        for (int i = 0; i < pa.length; i++) {
            for (int j = 0; j < pb.length; j++) {
                if (wins(outcome, state.a + i, state.b + j)) p += pa[i] * pb[j];
            }
        }
        if ("WIN".equals(market.type)) {
            double tie = 0;
            for (int i = 0; i < pa.length; i++) {
                int j = state.a + i - state.b;
                if (j >= 0 && j < pb.length) tie += pa[i] * pb[j];
            }
            p += tie / 2;
        }
        return p;
    }

    private static double[] poisson(double lambda) {
        if (lambda <= 0) return new double[]{1.0};
        int max = (int) Math.ceil(lambda + 6 * Math.sqrt(lambda) + 6);
        double[] p = new double[max + 1];
        p[0] = Math.exp(-lambda);
        for (int k = 1; k <= max; k++) p[k] = p[k - 1] * lambda / k;
        return p;
    }

    /** Whether the outcome wins with a final score a-b (sets for tennis). */
    static boolean wins(Outcome outcome, int a, int b) {
        String key = outcome.key;
        switch (outcome.market.type) {
            case "WDW":
                return "a".equals(key) ? a > b : "b".equals(key) ? b > a : a == b;
            case "WIN":
                return "a".equals(key) ? a > b : b > a;
            case "DC":
                return "1N".equals(key) ? a >= b : "N2".equals(key) ? b >= a : a != b;
            case "OU":
                return "over".equals(key) == (a + b > outcome.market.line);
            case "CS":
            case "SETS":
                if ("other".equals(key)) {
                    for (Outcome listed : outcome.market.outcomes) {
                        if (!"other".equals(listed.key) && wins(listed, a, b)) return false;
                    }
                    return true;
                }
                return key.equals(a + "-" + b);
            default:
                return false;
        }
    }

    /** "WIN", "LOSE" or "NO_RESULT" for the outcome at {@code now}. */
    String result(Outcome outcome, long now) {
        Event event = outcome.market.event;
        if (phase(event, now) != Phase.ENDED) return "NO_RESULT";
        if ("OUTRIGHT".equals(outcome.market.type)) return outcome == outrightWinner(outcome.market) ? "WIN" : "LOSE";
        LiveState state = state(event, now);
        return wins(outcome, state.a, state.b) ? "WIN" : "LOSE";
    }

    /** The winner of an outright: drawn once, weighted by the chances its odds give. */
    private Outcome outrightWinner(Market market) {
        double total = 0;
        for (Outcome o : market.outcomes) total += 1 / o.basePrice;
        double u = uniform(market.id, 0, 9) * total;
        for (Outcome o : market.outcomes) {
            u -= 1 / o.basePrice;
            if (u <= 0) return o;
        }
        return market.outcomes.get(market.outcomes.size() - 1);
    }

    private double tennisProbability(Outcome outcome, LiveState state) {
        Event event = outcome.market.event;
        double holdA = gameWin(event.serveA);
        double holdB = gameWin(event.serveB);
        int[] games = state.sets.isEmpty() ? new int[2] : state.sets.get(state.sets.size() - 1);
        double currentGame = state.tiebreak ? 0.5 + (event.serveA - event.serveB) / 2
                : state.serverA ? gameFrom(event.serveA, state.pointsA, state.pointsB)
                : 1 - gameFrom(event.serveB, state.pointsB, state.pointsA);
        double currentSet = setWin(games[0], games[1], state.serverA, currentGame, holdA, holdB, event);
        double freshSet = setWin(0, 0, true, holdA, holdA, holdB, event);
        double p = 0;
        for (int finalA = 0; finalA <= 2; finalA++) {
            for (int finalB = 0; finalB <= 2; finalB++) {
                if ((finalA == 2) == (finalB == 2)) continue;
                double chance = setsPath(state.setsA, state.setsB, finalA, finalB, currentSet, freshSet);
                if (chance > 0 && wins(outcome, finalA, finalB)) p += chance;
            }
        }
        return p;
    }

    private static double setsPath(int sa, int sb, int finalA, int finalB, double first, double next) {
        if (sa == 2 || sb == 2) return sa == finalA && sb == finalB ? 1 : 0;
        if (sa > finalA || sb > finalB) return 0;
        return first * setsPath(sa + 1, sb, finalA, finalB, next, next) + (1 - first) * setsPath(sa, sb + 1, finalA, finalB, next, next);
    }

    /** Chance that A wins the set from games ga-gb, the first game being won by A with {@code first}. */
    private static double setWin(int ga, int gb, boolean serverA, double first, double holdA, double holdB, Event event) {
        if ((ga >= 6 || gb >= 6) && Math.abs(ga - gb) >= 2 || ga == 7 || gb == 7) return ga > gb ? 1 : 0;
        if (ga == 6 && gb == 6) return 0.5 + (event.serveA - event.serveB) / 2;
        double nextFirst = serverA ? 1 - holdB : holdA;
        return first * setWin(ga + 1, gb, !serverA, nextFirst, holdA, holdB, event)
                + (1 - first) * setWin(ga, gb + 1, !serverA, nextFirst, holdA, holdB, event);
    }

    private static double gameWin(double p) {
        return gameFrom(p, 0, 0);
    }

    /** Chance that the server wins the game from points x-y when it wins each point with p. */
    private static double gameFrom(double p, int x, int y) {
        double q = 1 - p;
        if (x >= 4 && x - y >= 2) return 1;
        if (y >= 4 && y - x >= 2) return 0;
        if (x >= 3 && y >= 3) {
            double deuce = p * p / (p * p + q * q);
            if (x == y) return deuce;
            return x > y ? p + q * deuce : p * deuce;
        }
        return p * gameFrom(p, x + 1, y) + q * gameFrom(p, x, y + 1);
    }

    // ------------------------------------------------------------------------------------------
    // LVS items JSON
    // ------------------------------------------------------------------------------------------

    Market mainMarket(Event event) {
        return event.markets.isEmpty() ? null : event.markets.get(0);
    }

    List<Grid> gridsOf(Event event) {
        List<Grid> result = new ArrayList<>();
        for (Grid grid : grids) if (grid.eventIds.contains(event.id)) result.add(grid);
        return result;
    }

    /** The path item "p<id>" of a competition, as the legacy lists and the leagues call read it. */
    JsonObject competitionItem(Competition competition) {
        JsonObject item = new JsonObject();
        item.addProperty("tag", "League");
        item.addProperty("code", competition.sport.code);
        item.addProperty("desc", competition.desc);
        item.addProperty("pos", competition.pos);
        JsonObject path = new JsonObject();
        path.addProperty("Sport", competition.sport.desc);
        path.addProperty("Category", competition.category.desc);
        path.addProperty("League", competition.desc);
        path.addProperty("sportId", competition.sport.id);
        path.addProperty("categoryId", competition.category.id);
        path.addProperty("leagueId", competition.id);
        item.add("path", path);
        item.addProperty("parent", "p" + competition.category.id);
        return item;
    }

    /** The event item; with {@code live} it carries the clock, score and periods of "l<id>". */
    JsonObject eventItem(Event event, boolean live, boolean showPromotions, long now) {
        JsonObject item = new JsonObject();
        item.addProperty("desc", event.desc);
        item.addProperty("pos", (int) (event.id % 1000));
        if (event.tvChannel != null) item.addProperty("tvChannel", event.tvChannel);
        if (event.streamRef != null) item.addProperty("streamRef", event.streamRef);
        item.addProperty("inRunningCalendar", !event.isRank());
        item.addProperty("feedCode", event.sport().code + "-" + event.competition.id + "-" + event.id);
        JsonArray promos = new JsonArray();
        if (showPromotions) {
            for (Grid grid : gridsOf(event)) {
                JsonObject promo = new JsonObject();
                promo.addProperty("campaignPromotionId", grid.campaignPromotionId);
                promo.addProperty("name", grid.title);
                promo.addProperty("type", "comb.boost");
                promo.addProperty("description", grid.title);
                promos.add(promo);
            }
        }
        item.add("promos", promos);
        item.addProperty("onTv", event.tvChannel != null);
        item.addProperty("parent", "p" + event.competition.id);
        item.addProperty("start", lvsStart(event.start));
        item.addProperty("pdesc", event.competition.desc);
        item.addProperty("count", event.markets.size());
        if (!event.isRank()) {
            item.addProperty("a", event.a);
            item.addProperty("b", event.b);
            item.addProperty("opponentAId", event.opponentAId);
            item.addProperty("opponentBId", event.opponentBId);
        }
        JsonObject path = new JsonObject();
        path.addProperty("Category", event.competition.category.desc);
        path.addProperty("League", event.competition.desc);
        path.addProperty("Sport", event.sport().desc);
        item.add("path", path);
        item.addProperty("code", event.sport().code);
        item.addProperty("eType", event.eType);
        if (event.importantInfo != null) item.add("importantInfo", event.importantInfo);
        if (live) addLiveFields(item, event, now);
        return item;
    }

    private void addLiveFields(JsonObject item, Event event, long now) {
        LiveState state = state(event, now);
        Sport sport = event.sport();
        item.addProperty("supP2P", event.supP2P);
        if (state.phase == Phase.PRE) return; // no clock yet: the app shows it as pre-live
        JsonObject period = new JsonObject();
        JsonObject score = new JsonObject();
        JsonObject time = new JsonObject();
        JsonArray match = new JsonArray();
        JsonArray sets = new JsonArray();
        if (sport.tennis) {
            period.addProperty("type", "SET");
            period.addProperty("duration", 0);
            period.addProperty("desc", state.sets.size() + "e set");
            score.addProperty("period", period.get("desc").getAsString());
            score.addProperty("a", String.valueOf(state.pointsA));
            score.addProperty("b", String.valueOf(state.pointsB));
            for (int i = 0; i < state.sets.size(); i++) {
                int[] games = state.sets.get(i);
                boolean finished = i < state.sets.size() - 1 || state.status == 5;
                sets.add(scoreLine(games[0], games[1], finished));
            }
            item.addProperty("max", 3);
            item.addProperty("active", state.serverA ? event.a : event.b);
            item.addProperty("currSet", state.sets.size());
        } else {
            period.addProperty("type", "REGULAR");
            period.addProperty("duration", sport.periods[state.periodIndex]);
            period.addProperty("desc", sport.periodNames[state.periodIndex]);
            score.addProperty("period", sport.periodNames[state.periodIndex]);
            score.addProperty("a", String.valueOf(state.a));
            score.addProperty("b", String.valueOf(state.b));
            for (int i = 0; i < state.periodScores.size(); i++) {
                int[] s = state.periodScores.get(i);
                boolean finished = i < state.periodIndex || state.status != 2;
                match.add(scoreLine(s[0], s[1], finished));
            }
            item.addProperty("max", sport.periods.length);
            item.addProperty("active", "");
            item.addProperty("currSet", 0);
        }
        time.addProperty("m", state.minute);
        time.addProperty("s", state.second);
        time.addProperty("status", state.status);
        item.add("period", period);
        item.add("score", score);
        item.add("time", time);
        item.add("match", match);
        item.add("set", sets);
    }

    private static JsonObject scoreLine(int a, int b, boolean finished) {
        JsonObject line = new JsonObject();
        line.addProperty("win", !finished || a == b ? "" : a > b ? "a" : "b");
        line.addProperty("a", String.valueOf(a));
        line.addProperty("b", String.valueOf(b));
        return line;
    }

    JsonObject marketItem(Market market, String parentKey, long now) {
        JsonObject item = new JsonObject();
        item.addProperty("desc", market.desc);
        item.addProperty("pos", market.pos);
        item.addProperty("cashout", market.cashout);
        JsonArray groups = new JsonArray();
        for (int g : market.groups) groups.add(g);
        item.add("marketTypeDisplayGroupIds", groups);
        JsonArray flags = new JsonArray();
        String status = marketStatus(market, now);
        if ("SETTLED".equals(status)) flags.add("settled");
        if ("SUSPENDED".equals(status)) flags.add("suspended");
        item.add("flags", flags);
        item.addProperty("parent", parentKey);
        item.addProperty("style", marketStyle(market));
        item.addProperty("period", market.period);
        return item;
    }

    static String marketStyle(Market market) {
        switch (market.type) {
            case "WDW": return "WIN_DRAW_WIN";
            case "CS":
            case "SETS": return "CORRECT_SCORE";
            case "WIN":
            case "OU": return "TWO_OUTCOME";
            case "OUTRIGHT": return "OUTRIGHT";
            default: return "THREE_OUTCOME";
        }
    }

    String outcomeDescription(Outcome outcome) {
        Event event = outcome.market.event;
        String key = outcome.key;
        switch (outcome.market.type) {
            case "WDW":
            case "WIN":
                return "a".equals(key) ? event.a : "b".equals(key) ? event.b : "Nul";
            case "DC":
                return "1N".equals(key) ? event.a + " ou Nul" : "N2".equals(key) ? "Nul ou " + event.b : event.a + " ou " + event.b;
            case "OU":
                return ("over".equals(key) ? "Plus de " : "Moins de ") + String.valueOf(outcome.market.line).replace('.', ',');
            case "CS":
            case "SETS":
                return "other".equals(key) ? "Autre score" : key;
            default:
                return key;
        }
    }

    /** A score's column as the app lays correct scores out ("1", "X", "2" by who leads), else the side. */
    private static String team(String key) {
        String[] score = key.split("-");
        if (score.length == 2 && score[0].matches("\\d+") && score[1].matches("\\d+")) {
            int a = Integer.parseInt(score[0]);
            int b = Integer.parseInt(score[1]);
            return a > b ? "1" : a == b ? "X" : "2";
        }
        return "a".equals(key) ? "a" : "b".equals(key) ? "b" : "";
    }

    JsonObject outcomeItem(Outcome outcome, String marketKey, long now) {
        JsonObject item = new JsonObject();
        double price = price(outcome, now);
        item.addProperty("desc", outcomeDescription(outcome));
        item.addProperty("pos", outcome.pos);
        item.addProperty("price", price < 0 ? "" : formatPrice(price));
        item.addProperty("preferred", false);
        item.addProperty("parent", marketKey);
        item.addProperty("dir", direction(outcome, now));
        item.addProperty("team", team(outcome.key));
        JsonArray flags = new JsonArray();
        if (price < 0) flags.add("unpriced");
        if (isSuspended(outcome.market)) flags.add("suspended");
        if ("SETTLED".equals(marketStatus(outcome.market, now))) flags.add("resulted");
        item.add("flags", flags);
        return item;
    }

    /**
     * Puts the event and then its markets (all, or only the main one) and their outcomes into
     * {@code items}, parents before children as both parsers need.
     */
    void putEvent(Map<String, JsonObject> items, Event event, boolean live, boolean allMarkets, boolean showPromotions, long now) {
        String key = (live ? "l" : "e") + event.id;
        items.put(key, eventItem(event, live, showPromotions, now));
        for (Market market : event.markets) {
            if (!allMarkets && market != mainMarket(event)) continue;
            String marketKey = "m" + market.id;
            items.put(marketKey, marketItem(market, key, now));
            for (Outcome outcome : market.outcomes) items.put("o" + outcome.id, outcomeItem(outcome, marketKey, now));
        }
    }

    static JsonObject toJson(Map<String, JsonObject> items) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonObject> entry : items.entrySet()) object.add(entry.getKey(), entry.getValue());
        return object;
    }

    // ------------------------------------------------------------------------------------------
    // Selections of the offer
    // ------------------------------------------------------------------------------------------

    /** Whether the event sits under the path id (sport, category or competition). */
    boolean under(Event event, long pathId) {
        return event.competition.id == pathId || event.competition.category.id == pathId || event.sport().id == pathId;
    }

    List<Event> sortedEvents() {
        List<Event> list = new ArrayList<>(events.values());
        list.sort(Comparator.comparingLong((Event e) -> e.start).thenComparingLong(e -> e.id));
        return list;
    }

    Event eventOfStreamRef(String ref) {
        for (Event event : events.values()) {
            if (event.streamRef == null) continue;
            String own = event.streamRef.contains(":") ? event.streamRef.substring(event.streamRef.indexOf(':') + 1) : event.streamRef;
            if (event.streamRef.equals(ref) || own.equals(ref)) return event;
        }
        return null;
    }
}
