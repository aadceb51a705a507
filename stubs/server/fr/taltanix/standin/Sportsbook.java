// Part of the stand-in sportsbook server (stubs/server), for the backend that can't be had here.
package fr.taltanix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import fr.taltanix.standin.Http.Req;
import fr.taltanix.standin.Http.Resp;
import fr.taltanix.standin.Offer.Event;
import fr.taltanix.standin.Offer.Outcome;
import fr.taltanix.standin.Offer.Phase;

/**
 * The account side of the stand-in: tokens it issues (guest and account), widget sessions and
 * their tickets, accounts with their purse, bet slips (simulate, submit, status, confirm), placed
 * bets and their settlement from the offer's own results, cash-out, favourites and the
 * price-change setting. All of it lives in memory.
 */
final class Sportsbook {

    /** Thrown by a handler to answer at once with the given response. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Resp resp;

        Fail(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    static final class Account {
        long id;
        long userId;
        long externalUserId;
        String login;
        String password;
        String firstname;
        String lastname;
        String civility;
        long purse;            // cents
        long freeBetCredit;    // cents
        long weeklyLimit;      // cents, 0 = none
        String priceChangeMode = "EITHER";
        boolean confirmed = true;
        long createdAt;
        long lastConnection;
        final List<JsonObject> favourites = new ArrayList<>();
    }

    static final class Token {
        String value;
        Long accountId;        // null for a guest token
        String sessionId;
        long expiresAt = Long.MAX_VALUE; // real time
    }

    static final class Session {
        String id;
        long accountId;
        long lastSeen;         // real time
    }

    static final class Leg {
        Outcome outcome;
        double price;
    }

    static final class Bet {
        long id;
        long accountId;
        long createdAt;
        int typeId;
        String group;
        String subTypeDescription;
        double unitStake;
        boolean freeBet;
        final List<Leg> legs = new ArrayList<>();
        double boostPercent;
        String status = "PROCESSED";
        double returns;
        double bonus;
        long statusAt;
    }

    static final class Tx {
        long id;
        Long replacedBy;
        String status;
        final List<String[]> messages = new ArrayList<>();
        Bet bet;
        double boostPercent;
    }

    static final class Slip {
        long id;
        long accountId;
        String sessionId;
        long readyAt;
        long confirmReadyAt = Long.MAX_VALUE;
        boolean confirmed;
        final List<Tx> txs = new ArrayList<>();
        JsonArray promotionOffers = new JsonArray();
    }

    static final class CashOut {
        long readyAt;
        double quote;
        JsonObject finalAnswer;
    }

    private final Offer offer;
    private final SecureRandom random = new SecureRandom();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, long[]> tickets = new HashMap<>(); // ticket -> {accountId, expiresAt}
    private final Map<String, String> ticketSessions = new HashMap<>();
    private final Map<Long, Slip> slips = new HashMap<>();
    final Map<Long, Bet> bets = new LinkedHashMap<>();
    private final Map<Long, CashOut> cashOuts = new HashMap<>();
    final Map<String, Long> streamingAuthorizations = new HashMap<>();
    private long nextId = 1000;

    long tokenLifetimeMillis = 0;          // 0 = tokens do not expire by themselves
    long sessionTimeoutMillis = 30 * 60 * 1000L;
    long betProcessingMillis = 300;
    long betConfirmMillis = 300;
    long cashOutDelayMillis = 500;

    Sportsbook(Offer offer) {
        this.offer = offer;
        if (offer.data.has("accounts")) {
            for (JsonElement element : offer.data.getAsJsonArray("accounts")) {
                JsonObject o = element.getAsJsonObject();
                Account account = new Account();
                account.id = o.get("accountId").getAsLong();
                account.userId = o.get("userId").getAsLong();
                account.externalUserId = o.get("externalUserId").getAsLong();
                account.login = o.get("login").getAsString();
                account.password = o.get("password").getAsString();
                account.firstname = o.get("firstname").getAsString();
                account.lastname = o.get("lastname").getAsString();
                account.civility = o.get("civility").getAsString();
                account.purse = o.get("purse").getAsLong();
                account.freeBetCredit = o.has("freeBetCredit") ? o.get("freeBetCredit").getAsLong() : 0;
                account.weeklyLimit = o.has("weeklyLimit") ? o.get("weeklyLimit").getAsLong() : 0;
                if (o.has("priceChangeMode")) account.priceChangeMode = o.get("priceChangeMode").getAsString();
                if (o.has("confirmed")) account.confirmed = o.get("confirmed").getAsBoolean();
                account.createdAt = offer.startedAt - o.get("memberForDays").getAsLong() * 86400000L;
                accounts.put(account.id, account);
            }
        }
    }

    long newId() {
        return ++nextId;
    }

    String newSecret(String prefix) {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Accounts, sessions, tickets, tokens
    // ------------------------------------------------------------------------------------------

    Account accountByLogin(String login, String password) {
        for (Account account : accounts.values()) {
            if (account.login.equalsIgnoreCase(login == null ? "" : login.trim()) && account.password.equals(password)) return account;
        }
        return null;
    }

    Account accountByUserId(String userId) {
        for (Account account : accounts.values()) if (String.valueOf(account.userId).equals(userId)) return account;
        return null;
    }

    Session openSession(Account account) {
        Session session = new Session();
        session.id = newSecret("s");
        session.accountId = account.id;
        session.lastSeen = System.currentTimeMillis();
        sessions.put(session.id, session);
        account.lastConnection = offer.clock.now();
        return session;
    }

    /** The widget session of the cookie, if still alive. */
    Session session(String sessionId) {
        if (sessionId == null) return null;
        Session session = sessions.get(sessionId);
        if (session == null) return null;
        if (sessionTimeoutMillis > 0 && System.currentTimeMillis() - session.lastSeen > sessionTimeoutMillis) {
            closeSession(sessionId);
            return null;
        }
        return session;
    }

    void closeSession(String sessionId) {
        sessions.remove(sessionId);
        tokens.values().removeIf(token -> sessionId.equals(token.sessionId));
    }

    String issueTicket(Session session) {
        String ticket = newSecret("TGT-");
        tickets.put(ticket, new long[]{session.accountId, System.currentTimeMillis() + 120000L});
        ticketSessions.put(ticket, session.id);
        return ticket;
    }

    Token issueGuestToken() {
        Token token = new Token();
        token.value = newSecret("g");
        if (tokenLifetimeMillis > 0) token.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
        tokens.put(token.value, token);
        return token;
    }

    /** The token of the X-LVS-HSToken header if this server issued it and it is still valid. */
    Token token(Req req) {
        String value = req.header("X-LVS-HSToken");
        if (value == null) return null;
        Token token = tokens.get(value);
        if (token == null) return null;
        if (System.currentTimeMillis() > token.expiresAt) {
            tokens.remove(value);
            return null;
        }
        if (token.accountId != null && session(token.sessionId) == null) {
            tokens.remove(value);
            return null;
        }
        return token;
    }

    Token requireToken(Req req) {
        Token token = token(req);
        if (token == null) throw new Fail(Http.error(401, "TOKEN-ERR", "Jeton inconnu ou expiré"));
        return token;
    }

    /** Account calls: the token must be an account token of the account in the path. */
    Account requireAccount(Req req, long accountId) {
        Token token = requireToken(req);
        if (token.accountId == null) throw new Fail(Http.error(401, "TOKEN-ERR", "Jeton invité : connexion requise"));
        if (token.accountId != accountId) throw new Fail(Http.error(403, "ACC-ERR", "Compte différent de celui du jeton"));
        Account account = accounts.get(accountId);
        if (account == null) throw new Fail(Http.error(404, "ACC-ERR", "Compte inconnu"));
        settle(account);
        return account;
    }

    // POST {lvsApi}/acc/silentlogin/falcon  {"ticket":…, "originId":11}
    Resp silentLogin(Req req) {
        requireToken(req);
        String ticket = req.json().has("ticket") ? req.json().get("ticket").getAsString() : null;
        long[] entry = ticket == null ? null : tickets.remove(ticket);
        String sessionId = ticket == null ? null : ticketSessions.remove(ticket);
        if (entry == null || System.currentTimeMillis() > entry[1] || session(sessionId) == null) {
            return Http.error(403, "FB-01000", "Ticket invalide ou expiré");
        }
        Token token = new Token();
        token.value = newSecret("a");
        token.accountId = entry[0];
        token.sessionId = sessionId;
        if (tokenLifetimeMillis > 0) token.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
        tokens.put(token.value, token);
        JsonObject answer = new JsonObject();
        answer.addProperty("hsToken", token.value);
        answer.addProperty("accountId", token.accountId);
        answer.addProperty("externalSessionId", sessionId);
        return Http.json(answer);
    }

    // PUT {lvsApi}/acc/{id}/xeres/keep  {"sessionId":…}
    Resp keepAlive(Req req, long accountId) {
        requireAccount(req, accountId);
        String sessionId = req.json().has("sessionId") ? req.json().get("sessionId").getAsString() : null;
        Session session = session(sessionId);
        if (session == null || session.accountId != accountId) return Http.error(401, "FB-01000", "Session inconnue ou expirée");
        session.lastSeen = System.currentTimeMillis();
        Token token = token(req);
        if (token != null && tokenLifetimeMillis > 0) token.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionId", session.id);
        answer.addProperty("expiresInSeconds", sessionTimeoutMillis / 1000);
        return Http.json(answer);
    }

    // GET / PUT {lvsApi}/acc/{id}
    Resp settings(Req req, long accountId) {
        Account account = requireAccount(req, accountId);
        if ("PUT".equals(req.method)) {
            JsonObject body = req.json();
            String mode = body.has("priceChangeMode") ? body.get("priceChangeMode").getAsString() : null;
            if (mode == null || !mode.matches("NEITHER|EITHER|UP|DOWN")) return Http.error(400, "ACC-ERR", "priceChangeMode inconnu");
            account.priceChangeMode = mode;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", account.id);
        answer.addProperty("priceChangeMode", account.priceChangeMode);
        answer.addProperty("currencyId", 1);
        return Http.json(answer);
    }

    /** The widget's user object (User/ExUser of the app). */
    JsonObject userJson(Account account) {
        settle(account);
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
        day.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        JsonObject user = new JsonObject();
        user.addProperty("firstname", account.firstname);
        user.addProperty("lastname", account.lastname);
        user.addProperty("civility", account.civility);
        user.addProperty("cash", euros(account.purse));
        user.addProperty("creation", day.format(new Date(account.createdAt)));
        user.addProperty("since", day.format(new Date(account.createdAt)));
        user.addProperty("wager", euros(stakedSince(account, offer.clock.now() - 7 * 86400000L)));
        user.addProperty("wagerDate", day.format(new Date(offer.clock.now())));
        user.addProperty("externalUserId", account.externalUserId);
        user.addProperty("userId", account.userId);
        JsonObject purse = new JsonObject();
        purse.addProperty("value", account.purse);
        user.add("purse", purse);
        JsonObject ecredit = new JsonObject();
        ecredit.addProperty("value", 0);
        user.add("ecredit", ecredit);
        user.addProperty("fcredit", account.freeBetCredit);
        user.addProperty("userName", account.login);
        user.addProperty("playscan", "vert");
        user.addProperty("sport", true);
        user.addProperty("hasard", false);
        user.addProperty("confirmed", account.confirmed);
        user.addProperty("isProspect", false);
        user.addProperty("lastConnection", day.format(new Date(account.lastConnection == 0 ? account.createdAt : account.lastConnection)));
        return user;
    }

    /** Cents as "1234,50", the way the widget shows a purse (the app strips the comma). */
    static String euros(long cents) {
        return String.format(Locale.ROOT, "%d,%02d", cents / 100, Math.abs(cents % 100));
    }

    long stakedSince(Account account, long since) {
        long total = 0;
        for (Bet bet : bets.values()) {
            if (bet.accountId == account.id && bet.createdAt >= since && !bet.freeBet) total += Math.round(totalStake(bet) * 100);
        }
        return total;
    }

    // ------------------------------------------------------------------------------------------
    // Bet arithmetic
    // ------------------------------------------------------------------------------------------

    static List<int[]> combinations(int n, int k) {
        List<int[]> result = new ArrayList<>();
        combine(new int[k], 0, 0, n, result);
        return result;
    }

    private static void combine(int[] current, int index, int from, int n, List<int[]> out) {
        if (index == current.length) {
            out.add(current.clone());
            return;
        }
        for (int i = from; i < n; i++) {
            current[index] = i;
            combine(current, index + 1, i + 1, n, out);
        }
    }

    static List<int[]> combos(Bet bet) {
        return combinations(bet.legs.size(), bet.typeId == 1 ? 1 : bet.typeId);
    }

    static double totalStake(Bet bet) {
        return Offer.round2(bet.unitStake * combos(bet).size());
    }

    static double comboPrice(Bet bet, int[] combo) {
        double price = 1;
        for (int i : combo) price *= bet.legs.get(i).price;
        return price;
    }

    /** Returns if every leg wins (free bets return the winnings only). */
    static double potentialReturns(Bet bet) {
        double returns = 0;
        for (int[] combo : combos(bet)) returns += bet.unitStake * (comboPrice(bet, combo) - (bet.freeBet ? 1 : 0));
        return Offer.round2(returns);
    }

    static double totalPrice(Bet bet) {
        double total = 0;
        for (int[] combo : combos(bet)) total += comboPrice(bet, combo);
        return Offer.round2(total);
    }

    static double boostAmount(Bet bet, double returns) {
        if (bet.boostPercent <= 0) return 0;
        return Offer.round2(Math.max(0, returns - totalStake(bet)) * bet.boostPercent / 100.0);
    }

    static String group(int typeId, int n) {
        return typeId == 1 ? "SINGLE" : typeId == n ? "ACCUMULATOR" : "SYSTEM";
    }

    static String description(int typeId, int n) {
        return typeId == 1 ? "Simple" : typeId + "/" + n;
    }

    /** Settles every open bet of the account whose result is known now, and credits the purse. */
    void settle(Account account) {
        long now = offer.clock.now();
        for (Bet bet : bets.values()) {
            if (bet.accountId != account.id || !"PROCESSED".equals(bet.status)) continue;
            boolean anyLost = false;
            boolean allKnown = true;
            long lastEnd = 0;
            for (Leg leg : bet.legs) {
                String result = offer.result(leg.outcome, now);
                if ("LOSE".equals(result)) anyLost = true;
                if ("NO_RESULT".equals(result)) allKnown = false;
                else lastEnd = Math.max(lastEnd, offer.endOf(leg.outcome.market.event));
            }
            boolean lostAtOnce = anyLost && !"SYSTEM".equals(bet.group);
            if (!allKnown && !lostAtOnce) continue;
            double returns = 0;
            if (allKnown) {
                for (int[] combo : combos(bet)) {
                    boolean won = true;
                    for (int i : combo) won &= "WIN".equals(offer.result(bet.legs.get(i).outcome, now));
                    if (won) returns += bet.unitStake * (comboPrice(bet, combo) - (bet.freeBet ? 1 : 0));
                }
                bet.bonus = boostAmount(bet, returns);
                returns += bet.bonus;
            }
            bet.returns = Offer.round2(returns);
            bet.status = "SETTLED";
            bet.statusAt = lastEnd == 0 ? now : lastEnd;
            account.purse += Math.round(bet.returns * 100);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Bet slip: simulate
    // ------------------------------------------------------------------------------------------

    Outcome outcome(long id) {
        Outcome outcome = offer.outcomes.get(id);
        if (outcome == null) throw new Fail(Http.error(400, "RES-00108", "Sélection inconnue : " + id));
        return outcome;
    }

    static boolean combinable(List<Outcome> outcomes) {
        for (int i = 0; i < outcomes.size(); i++) {
            for (int j = i + 1; j < outcomes.size(); j++) {
                if (outcomes.get(i).market.event == outcomes.get(j).market.event) return false;
            }
        }
        return outcomes.size() >= 2;
    }

    // PUT {lvsApi}/asyncbs?showPromotions=true  {"outcomeIds":[…],"stakes":[…],"lineId":"1","originId":11}
    Resp simulate(Req req) {
        requireToken(req);
        long now = offer.clock.now();
        JsonObject body = req.json();
        List<Outcome> selected = new ArrayList<>();
        if (body.has("outcomeIds")) for (JsonElement id : body.getAsJsonArray("outcomeIds")) selected.add(outcome(id.getAsLong()));
        int n = selected.size();
        boolean combinable = combinable(selected);

        JsonArray availables = new JsonArray();
        if (n >= 1) availables.add(system("Simple", n, null, "SINGLE", 1));
        if (combinable) {
            double product = 1;
            for (Outcome o : selected) product *= Math.max(1, offer.price(o, now));
            availables.add(system(n + "/" + n, 1, Offer.formatPrice(product), "ACCUMULATOR", n));
            for (int k = 2; k < n; k++) availables.add(system(k + "/" + n, combinations(n, k).size(), null, "SYSTEM", k));
        }

        JsonArray potentialBets = new JsonArray();
        double accumulatorReturns = -1;
        double accumulatorStake = 0;
        if (body.has("stakes")) {
            for (JsonElement s : body.getAsJsonArray("stakes")) {
                JsonObject stake = s.getAsJsonObject();
                List<Outcome> legs = new ArrayList<>();
                for (JsonElement id : stake.getAsJsonArray("outcomeIds")) legs.add(outcome(id.getAsLong()));
                int typeId = stake.get("typeId").getAsInt();
                boolean valid = typeId == 1 ? legs.size() == 1 : typeId >= 2 && typeId <= legs.size() && combinable(legs);
                if (!valid) continue;
                Bet bet = new Bet();
                bet.typeId = typeId;
                bet.unitStake = stake.get("unitStake").getAsDouble();
                bet.freeBet = stake.has("freeBet") && stake.get("freeBet").getAsBoolean();
                for (Outcome o : legs) {
                    Leg leg = new Leg();
                    leg.outcome = o;
                    leg.price = Math.max(1, offer.price(o, now));
                    bet.legs.add(leg);
                }
                double returns = potentialReturns(bet);
                if (typeId == legs.size() && typeId >= 2) {
                    accumulatorReturns = returns;
                    accumulatorStake = totalStake(bet);
                }
                JsonObject potential = potentialBet(bet, now);
                potentialBets.add(potential);
            }
        }

        JsonArray offers = new JsonArray();
        if (!"false".equals(req.param("showPromotions"))) {
            JsonObject promotion = combiBoostOffer(selected, accumulatorReturns, accumulatorStake);
            if (promotion != null) offers.add(promotion);
        }
        if (offers.size() > 0 && accumulatorReturns >= 0) {
            JsonObject available = offers.get(0).getAsJsonObject().getAsJsonObject("availables");
            for (JsonElement p : potentialBets) {
                JsonObject potential = p.getAsJsonObject();
                if (potential.get("typeId").getAsInt() == n && n >= 2 && available != null && available.size() > 0) {
                    double bonus = available.entrySet().iterator().next().getValue().getAsJsonObject().get("payoutValue").getAsDouble();
                    potential.addProperty("totalPotentialReturnsAndRewards", Offer.round2(potential.get("potentialReturns").getAsDouble() + bonus));
                }
            }
        }

        JsonArray selections = new JsonArray();
        for (Outcome o : selected) selections.add(selection(o, now));

        JsonObject model = new JsonObject();
        model.add("availables", availables);
        model.add("potentialBets", potentialBets);
        model.add("betslipPromotionOffers", offers);
        model.add("selections", selections);
        return Http.json(model);
    }

    private static JsonObject system(String description, int maximumBetCount, String totalPriceFormatted, String group, int typeId) {
        JsonObject system = new JsonObject();
        system.addProperty("description", description);
        system.addProperty("maximumBetCount", maximumBetCount);
        if (totalPriceFormatted == null) system.add("totalPriceFormatted", JsonNull.INSTANCE);
        else system.addProperty("totalPriceFormatted", totalPriceFormatted);
        system.addProperty("group", group);
        system.addProperty("typeId", typeId);
        return system;
    }

    private JsonObject potentialBet(Bet bet, long now) {
        JsonObject potential = new JsonObject();
        JsonArray betSelections = new JsonArray();
        for (Leg leg : bet.legs) {
            JsonObject selection = new JsonObject();
            selection.addProperty("outcomeId", leg.outcome.id);
            selection.addProperty("priceId", Offer.priceId(leg.outcome, leg.price));
            selection.addProperty("startingPrice", false);
            selection.addProperty("banker", false);
            selection.addProperty("priceFormat", "DECIMAL");
            betSelections.add(selection);
        }
        double returns = potentialReturns(bet);
        potential.add("betSelections", betSelections);
        potential.addProperty("typeId", bet.typeId);
        potential.addProperty("unitStake", bet.unitStake);
        potential.addProperty("eachWay", false);
        potential.addProperty("potentialReturns", returns);
        potential.addProperty("totalPotentialReturnsAndRewards", returns);
        potential.addProperty("totalStake", totalStake(bet));
        potential.addProperty("stakeDefinitionType", "UNIT_STAKE");
        potential.addProperty("freeBet", bet.freeBet);
        return potential;
    }

    private JsonObject selection(Outcome o, long now) {
        Event event = o.market.event;
        double price = offer.price(o, now);
        String status = offer.marketStatus(o.market, now);
        JsonObject selection = new JsonObject();
        selection.addProperty("eventDescription", event.vsDescription());
        selection.addProperty("marketCashoutEnabled", o.market.cashout);
        selection.addProperty("marketDescription", o.market.desc);
        selection.addProperty("outcomeDescription", offer.outcomeDescription(o));
        JsonObject flags = new JsonObject();
        flags.addProperty("hidden", price < 0);
        flags.addProperty("suspended", "SUSPENDED".equals(status));
        selection.add("outcomeFlags", flags);
        selection.addProperty("periodDescription", o.market.period);
        selection.addProperty("priceFormatted", price < 0 ? "" : Offer.formatPrice(price));
        selection.addProperty("priceDecimal", Math.max(0, price));
        selection.addProperty("outcomeId", o.id);
        selection.addProperty("inRunning", offer.phase(event, now) == Phase.LIVE);
        selection.addProperty("marketStatus", status);
        return selection;
    }

    /**
     * The combi-boost offer of a selection: the outcomes of main markets of one grid's events are
     * eligible; the level reached depends on how many there are, and it pays only when the
     * accumulator holds eligible outcomes alone.
     */
    JsonObject combiBoostOffer(List<Outcome> selected, double accumulatorReturns, double accumulatorStake) {
        Offer.Grid best = null;
        List<Long> bestEligible = new ArrayList<>();
        for (Offer.Grid grid : offer.grids) {
            List<Long> eligible = new ArrayList<>();
            for (Outcome o : selected) {
                if (grid.eventIds.contains(o.market.event.id) && o.market == offer.mainMarket(o.market.event)) eligible.add(o.id);
            }
            if (eligible.size() > bestEligible.size()) {
                best = grid;
                bestEligible = eligible;
            }
        }
        if (best == null) return null;
        long[] reached = null;
        Long next = null;
        for (long[] level : best.levels) {
            if (level[1] <= bestEligible.size()) reached = level;
            else if (next == null) next = level[0];
        }
        JsonObject promotion = new JsonObject();
        JsonArray ids = new JsonArray();
        for (Long id : bestEligible) ids.add(id);
        promotion.add("selectionOutcomeIds", ids);
        JsonArray boosts = new JsonArray();
        for (long[] level : best.levels) {
            JsonObject boost = new JsonObject();
            boost.addProperty("multiplier", (double) level[2]);
            boost.addProperty("promoRewardBonusId", level[0]);
            boost.addProperty("selectionCount", (int) level[1]);
            boosts.add(boost);
        }
        JsonObject reward = new JsonObject();
        reward.add("combinationBoosts", boosts);
        JsonArray rewards = new JsonArray();
        rewards.add(reward);
        promotion.add("rewards", rewards);
        if (next == null) promotion.add("nextBonusId", JsonNull.INSTANCE);
        else promotion.addProperty("nextBonusId", next);
        promotion.addProperty("campaignPromotionId", best.campaignPromotionId);
        JsonObject availables = new JsonObject();
        if (reached != null && bestEligible.size() == selected.size() && accumulatorReturns >= 0) {
            JsonObject value = new JsonObject();
            value.addProperty("payoutValue", Offer.round2(Math.max(0, accumulatorReturns - accumulatorStake) * reached[2] / 100.0));
            value.addProperty("percentValueFactor", (double) reached[2]);
            availables.add(String.valueOf(reached[0]), value);
        }
        promotion.add("availables", availables);
        promotion.addProperty("type", "comb.boost");
        return promotion;
    }

    // ------------------------------------------------------------------------------------------
    // Bet slip: submit, status, confirm
    // ------------------------------------------------------------------------------------------

    // POST {lvsApi}/acc/{id}/asyncbs?showPromotions=true  {"bets":[PotentialBets…],"lineId":"1","originId":11}
    Resp submit(Req req, long accountId) {
        Account account = requireAccount(req, accountId);
        Token token = token(req);
        long now = offer.clock.now();
        Slip slip = new Slip();
        slip.id = newId();
        slip.accountId = account.id;
        slip.sessionId = token.sessionId;
        slip.readyAt = System.currentTimeMillis() + betProcessingMillis;
        JsonObject body = req.json();
        if (!body.has("bets") || body.getAsJsonArray("bets").size() == 0) return Http.error(400, "RES-00140", "Aucun pari dans le coupon");
        long reserved = 0;
        for (JsonElement b : body.getAsJsonArray("bets")) {
            JsonObject potential = b.getAsJsonObject();
            Bet bet = new Bet();
            bet.accountId = account.id;
            bet.typeId = potential.get("typeId").getAsInt();
            bet.unitStake = potential.get("unitStake").getAsDouble();
            bet.freeBet = potential.has("freeBet") && potential.get("freeBet").getAsBoolean();
            List<Long> askedPriceIds = new ArrayList<>();
            for (JsonElement s : potential.getAsJsonArray("betSelections")) {
                JsonObject selection = s.getAsJsonObject();
                Leg leg = new Leg();
                leg.outcome = outcome(selection.get("outcomeId").getAsLong());
                askedPriceIds.add(selection.get("priceId").getAsLong());
                leg.price = Offer.priceOfPriceId(selection.get("priceId").getAsLong());
                bet.legs.add(leg);
            }
            int n = bet.legs.size();
            bet.group = group(bet.typeId, n);
            bet.subTypeDescription = description(bet.typeId, n);

            Tx tx = new Tx();
            tx.id = newId();
            tx.bet = bet;
            slip.txs.add(tx);
            List<Outcome> outcomes = new ArrayList<>();
            for (Leg leg : bet.legs) outcomes.add(leg.outcome);

            if (bet.typeId == 1 ? n != 1 : bet.typeId > n || !combinable(outcomes)) {
                reject(tx, "RES-00036", "Combinaison impossible : sélections liées ou type de pari indisponible");
                continue;
            }
            String unavailable = null;
            for (Leg leg : bet.legs) {
                if (!"OPEN".equals(offer.marketStatus(leg.outcome.market, now)) || offer.price(leg.outcome, now) < 0) {
                    unavailable = leg.outcome.market.event.desc + " : " + leg.outcome.market.desc;
                }
            }
            if (unavailable != null) {
                reject(tx, "RES-00108", "Marché indisponible (" + unavailable + ")");
                continue;
            }
            if (bet.unitStake < 0.10) {
                reject(tx, "RES-00091", "Mise minimale : 0,10 €");
                continue;
            }
            // odds: compare the price id of the slip with the current one
            boolean changed = false;
            boolean acceptable = true;
            for (int i = 0; i < n; i++) {
                Leg leg = bet.legs.get(i);
                double current = offer.price(leg.outcome, now);
                if (Offer.priceId(leg.outcome, current) != askedPriceIds.get(i)) {
                    changed = true;
                    String mode = account.priceChangeMode;
                    boolean up = current > leg.price;
                    if (!("EITHER".equals(mode) || "UP".equals(mode) && up || "DOWN".equals(mode) && !up)) acceptable = false;
                }
            }
            if (changed && !acceptable) {
                tx.status = "PRICE_CHANGED";
                tx.messages.add(new String[]{"RES-00152", "La cote a changé"});
                continue;
            }
            if (changed) {
                // the slip's transaction is replaced by one at the current odds
                Bet repriced = new Bet();
                repriced.accountId = bet.accountId;
                repriced.typeId = bet.typeId;
                repriced.unitStake = bet.unitStake;
                repriced.freeBet = bet.freeBet;
                repriced.group = bet.group;
                repriced.subTypeDescription = bet.subTypeDescription;
                for (Leg leg : bet.legs) {
                    Leg current = new Leg();
                    current.outcome = leg.outcome;
                    current.price = offer.price(leg.outcome, now);
                    repriced.legs.add(current);
                }
                Tx replacement = new Tx();
                replacement.id = newId();
                replacement.bet = repriced;
                tx.replacedBy = replacement.id;
                tx.status = "PRICE_CHANGED";
                slip.txs.add(replacement);
                tx = replacement;
                bet = repriced;
            }
            long stakeCents = Math.round(totalStake(bet) * 100);
            String fundsProblem = funds(account, bet, stakeCents + reserved);
            if (fundsProblem != null) {
                int space = fundsProblem.indexOf(' ');
                reject(tx, fundsProblem.substring(0, space), fundsProblem.substring(space + 1));
                continue;
            }
            reserved += bet.freeBet ? 0 : stakeCents;
            tx.status = "APPROVED_ABP";
        }
        // combi boost on accumulators made of eligible outcomes only
        if (!"false".equals(req.param("showPromotions"))) {
            for (Tx tx : slip.txs) {
                if (tx.replacedBy != null || !"ACCUMULATOR".equals(tx.bet.group) || !"APPROVED_ABP".equals(tx.status)) continue;
                List<Outcome> legs = new ArrayList<>();
                for (Leg leg : tx.bet.legs) legs.add(leg.outcome);
                JsonObject promotion = combiBoostOffer(legs, potentialReturns(tx.bet), totalStake(tx.bet));
                if (promotion == null || promotion.getAsJsonObject("availables").size() == 0) continue;
                tx.boostPercent = promotion.getAsJsonObject("availables").entrySet().iterator().next().getValue().getAsJsonObject().get("percentValueFactor").getAsDouble();
                slip.promotionOffers.add(promotion);
            }
        }
        slips.put(slip.id, slip);
        return Http.json(201, new JsonObject()).header("Location", req.base() + "/lvs/acc/" + account.id + "/asyncbs/" + slip.id);
    }

    private static void reject(Tx tx, String code, String message) {
        tx.status = "REJECTED_ABP";
        tx.messages.add(new String[]{code, message});
    }

    /** "CODE-XXXXX message" when the purse, the free-bet credit or the weekly limit forbids the stake. */
    private String funds(Account account, Bet bet, long stakeCents) {
        if (bet.freeBet) {
            return stakeCents > account.freeBetCredit ? "RES-00140 Crédit de paris gratuits insuffisant" : null;
        }
        if (stakeCents > account.purse) return "RES-00140 Solde insuffisant (" + euros(account.purse) + " €)";
        if (account.weeklyLimit > 0 && stakedSince(account, offer.clock.now() - 7 * 86400000L) + stakeCents > account.weeklyLimit) {
            return "FB-00007 Limite de mises hebdomadaire atteinte (" + euros(account.weeklyLimit) + " €)";
        }
        return null;
    }

    private Slip slip(Account account, long slipId) {
        Slip slip = slips.get(slipId);
        if (slip == null || slip.accountId != account.id) throw new Fail(Http.error(404, "RES-00000", "Coupon inconnu"));
        return slip;
    }

    // GET {lvsApi}/acc/{id}/asyncbs/{slip}?includeAllPotentialRewards=true&showPromotions=true
    Resp status(Req req, long accountId, long slipId) {
        Account account = requireAccount(req, accountId);
        Slip slip = slip(account, slipId);
        long real = System.currentTimeMillis();
        double returns = 0;
        double stake = 0;
        JsonArray transactions = new JsonArray();
        JsonArray rewards = new JsonArray();
        for (Tx tx : slip.txs) {
            String status = tx.status;
            if (real < slip.readyAt && tx.replacedBy == null) status = "PROCESSING";
            if (slip.confirmed && "APPROVED_CLIENT".equals(status) && real >= slip.confirmReadyAt) status = tx.status = "PROCESSED";
            JsonObject t = new JsonObject();
            t.addProperty("id", tx.id);
            if (tx.replacedBy != null) t.addProperty("replacedByTransactionId", tx.replacedBy);
            Bet bet = tx.bet;
            t.addProperty("payoutOdds", "SYSTEM".equals(bet.group) ? Offer.round2(potentialReturns(bet) / totalStake(bet)) : Offer.round2(comboPrice(bet, combos(bet).get(0))));
            JsonArray betDatas = new JsonArray();
            for (Leg leg : bet.legs) {
                JsonObject data = new JsonObject();
                data.addProperty("outcomeId", leg.outcome.id);
                data.addProperty("eventId", leg.outcome.market.event.id);
                data.addProperty("outcomeDescription", offer.outcomeDescription(leg.outcome));
                data.addProperty("marketTypeDescription", leg.outcome.market.desc);
                data.addProperty("periodDescription", leg.outcome.market.period);
                betDatas.add(data);
            }
            t.add("betDatas", betDatas);
            t.addProperty("subTypeDescription", bet.subTypeDescription);
            t.addProperty("totalStake", String.format(Locale.ROOT, "%.2f", totalStake(bet)));
            if (tx.messages.isEmpty()) t.add("messages", JsonNull.INSTANCE);
            else {
                JsonArray messages = new JsonArray();
                for (String[] m : tx.messages) {
                    JsonObject message = new JsonObject();
                    message.addProperty("code", m[0]);
                    message.addProperty("description", m[1]);
                    messages.add(message);
                }
                t.add("messages", messages);
            }
            t.addProperty("cashoutEligible", cashOutEligible(bet));
            JsonArray subBets = new JsonArray();
            for (int[] combo : combos(bet)) {
                JsonObject sub = new JsonObject();
                sub.addProperty("subTypeDescription", description(combo.length, combo.length));
                subBets.add(sub);
            }
            t.add("subBets", subBets);
            t.addProperty("subTypeGroup", bet.group);
            JsonObject st = new JsonObject();
            st.addProperty("status", status);
            t.add("status", st);
            transactions.add(t);
            boolean live = tx.replacedBy == null && !status.startsWith("REJECTED") && !"PRICE_CHANGED".equals(status);
            if (live) {
                returns += potentialReturns(bet);
                stake += totalStake(bet);
                if (tx.boostPercent > 0 && (!slip.confirmed || bet.boostPercent > 0)) {
                    JsonObject reward = new JsonObject();
                    reward.addProperty("transactionId", tx.id);
                    reward.addProperty("rewardLevel", tx.boostPercent);
                    reward.addProperty("amount", Offer.round2(Math.max(0, potentialReturns(bet) - totalStake(bet)) * tx.boostPercent / 100.0));
                    rewards.add(reward);
                }
            }
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("potentialReturns", Offer.round2(returns));
        entity.addProperty("totalBetSlipStake", Offer.round2(stake));
        entity.add("transactions", transactions);
        entity.add("promotionOffers", slip.promotionOffers);
        entity.add("potentialRewards", rewards);
        return Http.json(entity);
    }

    // PUT {lvsApi}/acc/{id}/asyncbs/{slip}?externalSessionId=…  {"transactionActionMap":{…},"transactionCampaignPromotionIdMap":{…},"originId":11}
    Resp confirm(Req req, long accountId, long slipId) {
        Account account = requireAccount(req, accountId);
        Slip slip = slip(account, slipId);
        if (System.currentTimeMillis() < slip.readyAt) return Http.error(409, "RES-00000", "Coupon en cours de traitement");
        if (slip.confirmed) return Http.error(409, "RES-00000", "Coupon déjà confirmé");
        JsonObject body = req.json();
        JsonObject actions = body.has("transactionActionMap") && body.get("transactionActionMap").isJsonObject() ? body.getAsJsonObject("transactionActionMap") : new JsonObject();
        List<Long> campaigns = new ArrayList<>();
        if (body.has("transactionCampaignPromotionIdMap") && body.get("transactionCampaignPromotionIdMap").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("transactionCampaignPromotionIdMap").entrySet()) {
                for (JsonElement id : entry.getValue().getAsJsonArray()) campaigns.add(id.getAsLong());
            }
        }
        boolean sessionOk = slip.sessionId != null && slip.sessionId.equals(req.param("externalSessionId")) && session(slip.sessionId) != null;
        long now = offer.clock.now();
        slip.confirmed = true;
        slip.confirmReadyAt = System.currentTimeMillis() + betConfirmMillis;
        for (Tx tx : slip.txs) {
            if (tx.replacedBy != null || !"APPROVED_ABP".equals(tx.status)) continue;
            JsonElement action = actions.get(String.valueOf(tx.id));
            if (!sessionOk) {
                reject(tx, "FB-01000", "Session invalide");
                continue;
            }
            if (action == null || !"APPROVE".equals(action.getAsString())) {
                reject(tx, "RES-00140", "Pari non confirmé");
                continue;
            }
            Bet bet = tx.bet;
            long stakeCents = Math.round(totalStake(bet) * 100);
            String fundsProblem = funds(account, bet, stakeCents);
            if (fundsProblem != null) {
                int space = fundsProblem.indexOf(' ');
                reject(tx, fundsProblem.substring(0, space), fundsProblem.substring(space + 1));
                continue;
            }
            for (JsonElement o : slip.promotionOffers) {
                if (campaigns.contains(o.getAsJsonObject().get("campaignPromotionId").getAsLong())) bet.boostPercent = tx.boostPercent;
            }
            if (bet.freeBet) account.freeBetCredit -= stakeCents;
            else account.purse -= stakeCents;
            bet.id = tx.id;
            bet.createdAt = now;
            bet.statusAt = now;
            bets.put(bet.id, bet);
            tx.status = "APPROVED_CLIENT";
        }
        return Http.json(new JsonObject()).header("X-LVS-ExpectedWait-Millis", String.valueOf(betConfirmMillis));
    }

    // ------------------------------------------------------------------------------------------
    // History
    // ------------------------------------------------------------------------------------------

    boolean cashOutEligible(Bet bet) {
        if (bet.freeBet || "SYSTEM".equals(bet.group)) return false;
        for (Leg leg : bet.legs) if (!leg.outcome.market.cashout) return false;
        return true;
    }

    JsonObject outcomeEntity(Leg leg, long now) {
        Outcome o = leg.outcome;
        Event event = o.market.event;
        JsonObject entity = new JsonObject();
        entity.addProperty("id", o.id);
        entity.addProperty("bookId", o.market.id);
        entity.addProperty("eventId", event.id);
        entity.addProperty("price", leg.price);
        entity.addProperty("description", offer.outcomeDescription(o));
        entity.addProperty("sportCode", event.sport().code);
        JsonArray paths = new JsonArray();
        paths.add(path("Sport", event.sport().desc));
        paths.add(path("Category", event.competition.category.desc));
        paths.add(path("League", event.competition.desc));
        entity.add("eventPaths", paths);
        entity.addProperty("eventStartDateTime", Offer.lvsDateTime(event.start));
        entity.addProperty("eventDescription", event.vsDescription());
        entity.addProperty("marketDescription", o.market.desc);
        entity.addProperty("periodDescription", o.market.period);
        entity.addProperty("priceFormatted", Offer.formatPrice(leg.price));
        entity.addProperty("result", offer.result(o, now));
        return entity;
    }

    private static JsonObject path(String tag, String description) {
        JsonObject path = new JsonObject();
        path.addProperty("tag", tag);
        path.addProperty("description", description);
        return path;
    }

    JsonObject transaction(Bet bet, boolean settled, long now) {
        JsonObject t = new JsonObject();
        t.addProperty("id", bet.id);
        if (!settled) t.addProperty("subTypeId", bet.typeId);
        t.addProperty("subTypeDescription", bet.subTypeDescription);
        t.addProperty("createdDateTime", Offer.lvsDateTime(bet.createdAt));
        t.addProperty("statusDateTime", Offer.lvsDateTime(bet.statusAt));
        t.addProperty("status", bet.status);
        t.addProperty("sportsbookReference", "PS-" + bet.accountId + "-" + bet.id);
        t.addProperty("externalFreeBet", bet.freeBet);
        if (!settled) t.addProperty("unitStake", bet.unitStake);
        t.addProperty("totalStake", totalStake(bet));
        double potential = potentialReturns(bet);
        if (settled) t.addProperty("returnsAndRewards", bet.returns);
        else t.addProperty("potentialReturnsAndRewards", Offer.round2(potential + boostAmount(bet, potential)));
        t.addProperty("totalPrice", "SYSTEM".equals(bet.group) ? totalPrice(bet) : Offer.round2(comboPrice(bet, combos(bet).get(0))));
        JsonArray subBets = new JsonArray();
        for (int[] combo : combos(bet)) {
            JsonObject sub = new JsonObject();
            String state = "OPEN";
            boolean allWon = true;
            JsonArray ids = new JsonArray();
            for (int i : combo) {
                String result = offer.result(bet.legs.get(i).outcome, now);
                if ("LOSE".equals(result)) state = "LOST";
                if (!"WIN".equals(result)) allWon = false;
                ids.add(bet.legs.get(i).outcome.id);
            }
            if (allWon) state = "WON";
            sub.addProperty("status", state);
            sub.add("outcomeIds", ids);
            sub.addProperty("totalPrice", Offer.round2(comboPrice(bet, combo)));
            subBets.add(sub);
        }
        JsonArray outcomes = new JsonArray();
        for (Leg leg : bet.legs) outcomes.add(outcomeEntity(leg, now));
        t.add("outcomes", outcomes);
        t.add("subBets", subBets);
        JsonArray rewards = new JsonArray();
        if (bet.boostPercent > 0) {
            JsonObject reward = new JsonObject();
            reward.addProperty("amount", settled ? bet.bonus : boostAmount(bet, potential));
            reward.addProperty("rewardLevel", bet.boostPercent);
            rewards.add(reward);
        }
        t.add(settled ? "rewards" : "potentialRewards", rewards);
        return t;
    }

    // GET {lvsApi}/acc/{id}/openbets|settledbets?pageSize=10&pageIndex=n[&cashoutEligible=true]
    Resp history(Req req, long accountId, boolean settled) {
        Account account = requireAccount(req, accountId);
        long now = offer.clock.now();
        boolean cashOutOnly = "true".equals(req.param("cashoutEligible"));
        List<Bet> list = new ArrayList<>();
        for (Bet bet : bets.values()) {
            if (bet.accountId != account.id) continue;
            boolean open = "PROCESSED".equals(bet.status);
            if (settled == open) continue;
            if (cashOutOnly && (!cashOutEligible(bet) || cashOutValue(bet, now) == null)) continue;
            list.add(bet);
        }
        // newest first
        list.sort((x, y) -> Long.compare(settled ? y.statusAt : y.createdAt, settled ? x.statusAt : x.createdAt));
        int size = Math.max(1, req.intParam("pageSize", 10));
        int index = Math.max(0, req.intParam("pageIndex", 0));
        JsonArray transactions = new JsonArray();
        for (int i = index * size; i < Math.min(list.size(), (index + 1) * size); i++) transactions.add(transaction(list.get(i), settled, now));
        JsonObject answer = new JsonObject();
        answer.add("transactions", transactions);
        answer.addProperty("totalCount", list.size());
        return Http.json(answer);
    }

    // ------------------------------------------------------------------------------------------
    // Cash-out
    // ------------------------------------------------------------------------------------------

    /**
     * The cash-out value from the current odds: the potential return times the chance still left
     * to each open leg (1 / current price), less a 5 % margin. "SUSPENDED" when a market is
     * suspended; null when the bet can no longer win or is not open.
     */
    Object cashOutValue(Bet bet, long now) {
        if (!"PROCESSED".equals(bet.status) || !cashOutEligible(bet)) return null;
        double value = bet.unitStake;
        for (Leg leg : bet.legs) {
            String result = offer.result(leg.outcome, now);
            if ("LOSE".equals(result)) return null;
            value *= leg.price;
            if ("WIN".equals(result)) continue;
            if (offer.isSuspended(leg.outcome.market)) return "SUSPENDED";
            double current = offer.price(leg.outcome, now);
            if (current < 0) return "SUSPENDED";
            value /= current;
        }
        return Offer.round2(value * 0.95);
    }

    private Bet ownBet(Account account, long transactionId) {
        Bet bet = bets.get(transactionId);
        if (bet == null || bet.accountId != account.id) throw new Fail(Http.error(404, "CO-ERR-01", "Pari inconnu"));
        return bet;
    }

    private static JsonObject quote(long transactionId, Double value, String code, String message) {
        JsonObject quote = new JsonObject();
        quote.addProperty("transactionId", transactionId);
        if (value == null) quote.add("quote", JsonNull.INSTANCE);
        else quote.addProperty("quote", value);
        JsonArray errors = new JsonArray();
        if (code != null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            errors.add(error);
        }
        quote.add("errors", errors);
        return quote;
    }

    private JsonObject currentQuote(Bet bet, long now) {
        Object value = cashOutValue(bet, now);
        if (value == null) return quote(bet.id, null, "CO-ERR-01", "Cash out indisponible pour ce pari");
        if ("SUSPENDED".equals(value)) return quote(bet.id, null, "CO-ERR-10", "Pari suspendu");
        return quote(bet.id, (Double) value, null, null);
    }

    // POST {lvsApi}/acc/{id}/co/quote  {"cashOutQuoteRequests":[…],"currencyId":1}
    Resp cashOutQuotes(Req req, long accountId) {
        Account account = requireAccount(req, accountId);
        long now = offer.clock.now();
        JsonArray quotes = new JsonArray();
        JsonObject body = req.json();
        if (body.has("cashOutQuoteRequests")) {
            for (JsonElement r : body.getAsJsonArray("cashOutQuoteRequests")) {
                long id = r.getAsJsonObject().get("transactionId").getAsLong();
                Bet bet = bets.get(id);
                quotes.add(bet == null || bet.accountId != account.id ? quote(id, null, "CO-ERR-01", "Pari inconnu") : currentQuote(bet, now));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("cashOutQuotes", quotes);
        return Http.json(answer);
    }

    /** Checks the asked quote against the current one: an error quote, or null when it still holds. */
    private JsonObject checkQuote(Bet bet, double asked, long now) {
        JsonObject current = currentQuote(bet, now);
        if (current.getAsJsonArray("errors").size() > 0) return current;
        double value = current.get("quote").getAsDouble();
        if (Math.abs(value - asked) >= 0.005) return quote(bet.id, value, "CO-ERR-04", "Le montant du cash out a changé");
        return null;
    }

    private static JsonObject confirmation(JsonObject quote, long delay) {
        JsonObject answer = new JsonObject();
        answer.add("quote", quote);
        answer.addProperty("delay", delay);
        return answer;
    }

    // POST {lvsApi}/acc/{id}/co  {"transactionId":n,"quote":x}
    Resp cashOut(Req req, long accountId) {
        Account account = requireAccount(req, accountId);
        JsonObject body = req.json();
        Bet bet = ownBet(account, body.get("transactionId").getAsLong());
        double asked = body.get("quote").getAsDouble();
        JsonObject problem = checkQuote(bet, asked, offer.clock.now());
        if (problem != null) return Http.json(confirmation(problem, 0));
        CashOut pending = new CashOut();
        pending.readyAt = System.currentTimeMillis() + cashOutDelayMillis;
        pending.quote = asked;
        cashOuts.put(bet.id, pending);
        return Http.json(confirmation(quote(bet.id, asked, null, null), cashOutDelayMillis));
    }

    // PUT {lvsApi}/acc/{id}/co/{tx}/status  {"transactionId":n,"quote":x}
    Resp cashOutStatus(Req req, long accountId, long transactionId) {
        Account account = requireAccount(req, accountId);
        Bet bet = ownBet(account, transactionId);
        CashOut pending = cashOuts.get(bet.id);
        if (pending == null) return Http.error(404, "CO-ERR-01", "Aucun cash out en cours pour ce pari");
        if (pending.finalAnswer != null) return Http.json(pending.finalAnswer);
        long wait = pending.readyAt - System.currentTimeMillis();
        if (wait > 0) return Http.json(confirmation(quote(bet.id, pending.quote, null, null), wait));
        long now = offer.clock.now();
        JsonObject problem = checkQuote(bet, pending.quote, now);
        if (problem != null) {
            pending.finalAnswer = confirmation(problem, 0);
        } else {
            bet.status = "CASHED_OUT";
            bet.returns = pending.quote;
            bet.statusAt = now;
            account.purse += Math.round(pending.quote * 100);
            pending.finalAnswer = confirmation(quote(bet.id, pending.quote, null, null), 0);
        }
        return Http.json(pending.finalAnswer);
    }

    // ------------------------------------------------------------------------------------------
    // Favourites
    // ------------------------------------------------------------------------------------------

    // GET / POST {favourites}, DELETE {favourites}/{favId}
    Resp favourites(Req req, long accountId, Long favouriteId) {
        Account account = requireAccount(req, accountId);
        switch (req.method) {
            case "GET": {
                JsonArray list = new JsonArray();
                for (JsonObject f : account.favourites) list.add(f);
                return Http.json(list);
            }
            case "POST": {
                JsonObject body = req.json();
                long pathId;
                try {
                    pathId = Long.parseLong(body.get("id").getAsString().replaceFirst("^p", ""));
                } catch (RuntimeException e) {
                    return Http.error(400, "FAV-ERR", "Identifiant manquant");
                }
                if (!offer.paths.containsKey(pathId)) return Http.error(404, "FAV-ERR", "Compétition inconnue");
                for (JsonObject f : account.favourites) if (f.get("eventPathId").getAsLong() == pathId) return Http.json(f);
                JsonObject favourite = new JsonObject();
                favourite.addProperty("id", newId());
                favourite.addProperty("eventPathId", pathId);
                favourite.addProperty("code", "p" + pathId);
                favourite.addProperty("type", body.has("type") ? body.get("type").getAsString() : "EVENTPATH");
                account.favourites.add(favourite);
                return Http.json(201, favourite);
            }
            case "DELETE": {
                boolean removed = favouriteId != null && account.favourites.removeIf(f -> f.get("id").getAsLong() == favouriteId);
                return removed ? Http.json(new JsonObject()) : Http.error(404, "FAV-ERR", "Favori inconnu");
            }
            default:
                return Http.error(405, "FAV-ERR", "Méthode non prise en charge");
        }
    }
}
