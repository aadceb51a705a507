// Part of the stand-in sportsbook server (stubs/server), for the backend that can't be had here.
package fr.taltanix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.taltanix.standin.Http.Req;
import fr.taltanix.standin.Http.Resp;
import fr.taltanix.standin.Offer.Category;
import fr.taltanix.standin.Offer.Competition;
import fr.taltanix.standin.Offer.Event;
import fr.taltanix.standin.Offer.Phase;
import fr.taltanix.standin.Offer.Sport;

/**
 * The offer calls: sport tree (EPT), match and competition lists (next, ff), event and live
 * detail (ff/e…, ff/l…), live list and its deltas, "do not miss", adverts, leagues and combi-boost
 * grids. Every answer is built from the offer at the current instant and from the parameters.
 * The offer is public: the X-LVS-HSToken these calls carry is not checked (the app's legacy
 * modules retry a 401 with the same token forever); account calls check it.
 */
final class OfferApi {

    private static final Pattern DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})T(\\d{2}:\\d{2}:\\d{2})(Z|[+-]\\d{2}:?\\d{2})?");
    private static final ZoneId PARIS = ZoneId.of("Europe/Paris");
    private static final String[] CLOCK_STATUS = {"", "NOT_STARTED", "STARTED", "PAUSED", "END_OF_PERIOD", "END_OF_EVENT", "ADJUST", "INTERMISSION"};

    private final Offer offer;

    /** What each issued live cursor (toBasket) showed: item key → item JSON text. */
    private final Map<String, Map<String, String>> snapshots = new LinkedHashMap<String, Map<String, String>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Map<String, String>> eldest) {
            return size() > 1000;
        }
    };
    private long cursorSequence;

    OfferApi(Offer offer) {
        this.offer = offer;
    }

    private static boolean flag(Req req, String name) {
        String value = req.param(name);
        return value != null && (value.isEmpty() || "true".equals(value) || "1".equals(value));
    }

    private JsonObject envelope() {
        JsonObject answer = new JsonObject();
        answer.add("marketTypeDisplayGroups", offer.marketTypeDisplayGroups.deepCopy());
        return answer;
    }

    // ------------------------------------------------------------------------------------------
    // EPT
    // ------------------------------------------------------------------------------------------

    private boolean statusMatches(Event event, Req req, long now) {
        Phase phase = offer.phase(event, now);
        if (phase == Phase.ENDED) return false;
        String clockStatus = req.param("clockStatus");
        if (clockStatus == null) return true;
        int status = phase == Phase.PRE ? 1 : offer.state(event, now).status;
        return status > 0 && status < CLOCK_STATUS.length && clockStatus.contains(CLOCK_STATUS[status]);
    }

    // GET {ept}?lineId=1&originId=11&status=…&clockStatus=…&includeAllMarkets=1
    Resp ept(Req req) {
        long now = offer.clock.now();
        JsonArray tree = new JsonArray();
        List<Sport> sports = new ArrayList<>(offer.sports);
        sports.sort((x, y) -> Integer.compare(x.pos, y.pos));
        for (Sport sport : sports) {
            JsonArray categories = new JsonArray();
            int sportCount = 0;
            for (Category category : sport.categories) {
                JsonArray competitions = new JsonArray();
                int categoryCount = 0;
                for (Competition competition : category.competitions) {
                    int count = 0;
                    for (Event event : offer.events.values()) {
                        if (event.competition == competition && statusMatches(event, req, now)) count++;
                    }
                    if (count == 0) continue;
                    competitions.add(node(competition.id, competition.desc, null, count, null));
                    categoryCount += count;
                }
                if (categoryCount == 0) continue;
                categories.add(node(category.id, category.desc, null, categoryCount, competitions));
                sportCount += categoryCount;
            }
            if (sportCount > 0) tree.add(node(sport.id, sport.desc, sport.code, sportCount, categories));
        }
        JsonObject answer = new JsonObject();
        answer.add("ept", tree);
        return Http.json(answer);
    }

    private static JsonObject node(long id, String desc, String code, int count, JsonArray path) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("desc", desc);
        if (code != null) node.addProperty("code", code);
        node.addProperty("count", count);
        node.add("path", path == null ? new JsonArray() : path);
        return node;
    }

    // ------------------------------------------------------------------------------------------
    // Lists: next and ff
    // ------------------------------------------------------------------------------------------

    /** "p240,p239", "240" or sport codes ("FOOT"); an empty segment means the whole offer. */
    private List<Long> pathIds(String segment) {
        List<Long> ids = new ArrayList<>();
        if (segment == null) return ids;
        for (String part : segment.split(",")) {
            part = part.trim();
            if (part.isEmpty()) continue;
            if (part.matches("p?\\d+")) {
                ids.add(Long.parseLong(part.replace("p", "")));
            } else {
                for (Sport sport : offer.sports) if (sport.code.equalsIgnoreCase(part)) ids.add(sport.id);
            }
        }
        return ids;
    }

    static Long parseTime(String text) {
        if (text == null) return null;
        Matcher m = DATE.matcher(text.replace(' ', '+'));
        if (!m.find()) return null;
        String offset = m.group(3) == null ? "Z" : m.group(3);
        if (offset.matches("[+-]\\d{4}")) offset = offset.substring(0, 3) + ":" + offset.substring(3);
        return OffsetDateTime.parse(m.group(1) + "T" + m.group(2) + offset).toInstant().toEpochMilli();
    }

    /** Upcoming events under the ids, of the asked type, within the asked day, sorted by start. */
    private List<Event> select(List<Long> ids, Req req, long now) {
        String eType = req.param("eType");
        Long from = parseTime(req.param("startTime"));
        Long to = parseTime(req.param("endTime"));
        List<Event> selected = new ArrayList<>();
        for (Event event : offer.sortedEvents()) {
            if (offer.phase(event, now) != Phase.PRE) continue;
            if (eType != null && !eType.isEmpty() && !eType.equals(event.eType)) continue;
            if (from != null && event.start < from) continue;
            if (to != null && event.start > to + 999) continue;
            if (!ids.isEmpty()) {
                boolean under = false;
                for (long id : ids) under |= offer.under(event, id);
                if (!under) continue;
            }
            selected.add(event);
        }
        return selected;
    }

    private Resp list(Req req, List<Event> selected, int pageSize) {
        long now = offer.clock.now();
        boolean promotions = flag(req, "showPromotions");
        List<Event> page = selected;
        if (req.param("pageIndex") != null && pageSize > 0) {
            int index = Math.max(0, req.intParam("pageIndex", 0));
            page = selected.subList(Math.min(selected.size(), index * pageSize), Math.min(selected.size(), (index + 1) * pageSize));
        }
        JsonObject answer = envelope();
        answer.addProperty("numberOfEvents", selected.size());
        if (flag(req, "breakdownEventsIntoDays")) {
            JsonArray days = new JsonArray();
            String currentDay = null;
            Map<String, JsonObject> items = null;
            for (Event event : page) {
                String day = Instant.ofEpochMilli(event.start).atZone(PARIS).toLocalDate().toString();
                if (!day.equals(currentDay)) {
                    if (items != null) days.add(day(currentDay, items));
                    currentDay = day;
                    items = new LinkedHashMap<>();
                }
                items.put("p" + event.competition.id, offer.competitionItem(event.competition));
                offer.putEvent(items, event, false, false, promotions, now);
            }
            if (items != null) days.add(day(currentDay, items));
            answer.add("items", days);
        } else {
            Map<String, JsonObject> items = new LinkedHashMap<>();
            for (Event event : page) {
                items.put("p" + event.competition.id, offer.competitionItem(event.competition));
                offer.putEvent(items, event, false, false, promotions, now);
            }
            answer.add("items", Offer.toJson(items));
        }
        return Http.json(answer);
    }

    private static JsonObject day(String date, Map<String, JsonObject> items) {
        JsonObject day = new JsonObject();
        day.addProperty("date", date);
        day.add("items", Offer.toJson(items));
        return day;
    }

    // GET {next}/{N}/{ids}?lineId=1&originId=11&showPromotions=true&breakdownEventsIntoDays=true&pageIndex=n&eType=G
    Resp next(Req req) {
        int pageSize = Integer.parseInt(req.group(1));
        return list(req, select(pathIds(req.group(2)), req, offer.clock.now()), pageSize);
    }

    // GET {ff}/{ids}, {ff}/e{id}, {ff}/l{id}[?from={toBasket}]
    Resp ff(Req req) {
        String segment = req.group(1) == null ? "" : req.group(1);
        Matcher detail = Pattern.compile("([el])(\\d+)").matcher(segment);
        if (detail.matches()) {
            Event event = offer.events.get(Long.parseLong(detail.group(2)));
            if (event == null) return Http.error(404, "OFF-404", "Évènement inconnu : " + segment);
            return "l".equals(detail.group(1)) ? liveDetail(req, event) : eventDetail(req, event);
        }
        int pageSize = req.intParam("eventsPerPage", 0);
        return list(req, select(pathIds(segment), req, offer.clock.now()), pageSize);
    }

    private Resp eventDetail(Req req, Event event) {
        long now = offer.clock.now();
        Map<String, JsonObject> items = new LinkedHashMap<>();
        offer.putEvent(items, event, false, true, flag(req, "showPromotions"), now);
        JsonObject answer = envelope();
        answer.add("items", Offer.toJson(items));
        return Http.json(answer);
    }

    // ------------------------------------------------------------------------------------------
    // Live
    // ------------------------------------------------------------------------------------------

    private String issueCursor(Map<String, JsonObject> items) {
        Map<String, String> snapshot = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> entry : items.entrySet()) snapshot.put(entry.getKey(), entry.getValue().toString());
        String cursor = "tb" + (++cursorSequence) + "x" + Long.toString(offer.clock.now() / 1000, 36);
        snapshots.put(cursor, snapshot);
        return cursor;
    }

    private static boolean changed(Map<String, JsonObject> items, Map<String, String> before, List<String> keys) {
        for (String key : keys) {
            JsonObject now = items.get(key);
            if (now == null || !now.toString().equals(before.get(key))) return true;
        }
        return false;
    }

    private Map<String, JsonObject> liveItems(List<Event> live, long now) {
        Map<String, JsonObject> items = new LinkedHashMap<>();
        for (Event event : live) offer.putEvent(items, event, true, false, true, now);
        return items;
    }

    /**
     * GET {liveInitial}?… and GET {liveDelta}/{toBasket}?…: the live events with their main
     * market; a delta holds only the events whose clock, score, odds or flags changed since the
     * cursor, and the events that ended since (time.status 5), then a new cursor.
     */
    Resp live(Req req, String cursor) {
        long now = offer.clock.now();
        List<Event> live = new ArrayList<>();
        for (Event event : offer.sortedEvents()) if (offer.phase(event, now) == Phase.LIVE) live.add(event);
        Map<String, JsonObject> current = liveItems(live, now);
        Map<String, JsonObject> out = current;
        if (cursor != null) {
            Map<String, String> before = snapshots.get(cursor);
            if (before == null) return Http.error(520, "LIVE-ERR", "Curseur inconnu ou expiré : rechargement complet nécessaire");
            out = new LinkedHashMap<>();
            for (Event event : live) {
                Map<String, JsonObject> own = new LinkedHashMap<>();
                offer.putEvent(own, event, true, false, true, now);
                if (changed(current, before, new ArrayList<>(own.keySet()))) out.putAll(own);
            }
            for (String key : before.keySet()) {
                if (!key.startsWith("l") || current.containsKey(key)) continue;
                Event gone = offer.events.get(Long.parseLong(key.substring(1)));
                if (gone != null) offer.putEvent(out, gone, true, false, true, now);
            }
        }
        JsonObject answer = envelope();
        answer.addProperty("toBasket", issueCursor(current));
        answer.add("items", Offer.toJson(out));
        if (flag(req, "includeHomeBanner")) answer.add("banners", banners(req, now));
        return Http.json(answer);
    }

    private Resp liveDetail(Req req, Event event) {
        long now = offer.clock.now();
        Map<String, JsonObject> current = new LinkedHashMap<>();
        offer.putEvent(current, event, true, true, flag(req, "showPromotions"), now);
        Map<String, JsonObject> out = current;
        String from = req.param("from");
        if (from != null) {
            Map<String, String> before = snapshots.get(from);
            if (before == null) return Http.error(520, "LIVE-ERR", "Curseur inconnu ou expiré : rechargement complet nécessaire");
            out = new LinkedHashMap<>();
            String eventKey = "l" + event.id;
            for (Map.Entry<String, JsonObject> entry : current.entrySet()) {
                if (!entry.getValue().toString().equals(before.get(entry.getKey()))) out.put(entry.getKey(), entry.getValue());
            }
            // a delta that changes anything carries the whole live item first, as the merge needs
            if (!out.isEmpty()) {
                Map<String, JsonObject> ordered = new LinkedHashMap<>();
                ordered.put(eventKey, current.get(eventKey));
                for (Map.Entry<String, JsonObject> entry : out.entrySet()) {
                    if (!entry.getKey().startsWith("o")) ordered.put(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, JsonObject> entry : out.entrySet()) {
                    if (entry.getKey().startsWith("o")) {
                        String market = entry.getValue().get("parent").getAsString();
                        ordered.putIfAbsent(market, current.get(market));
                        ordered.put(entry.getKey(), entry.getValue());
                    }
                }
                out = ordered;
            }
        }
        JsonObject answer = envelope();
        answer.addProperty("toBasket", issueCursor(current));
        answer.add("items", Offer.toJson(out));
        return Http.json(answer);
    }

    /** The home news of the live answer, filtered by tags and by the logged-in state asked. */
    private JsonArray banners(Req req, long now) {
        JsonArray banners = new JsonArray();
        if (!offer.data.has("news")) return banners;
        String tags = req.param("tags", "");
        String state = req.param("loggedInState", "guests");
        for (JsonElement element : offer.data.getAsJsonArray("news")) {
            JsonObject news = element.getAsJsonObject();
            boolean tagged = tags.isEmpty();
            for (JsonElement tag : news.getAsJsonArray("tags")) tagged |= tags.contains(tag.getAsString());
            String audience = news.has("loggedInState") ? news.get("loggedInState").getAsString() : "all";
            if (!tagged || !("all".equals(audience) || audience.equals(state))) continue;
            JsonObject banner = new JsonObject();
            banner.addProperty("title", news.get("title").getAsString());
            banner.addProperty("content", news.get("content").getAsString());
            banner.addProperty("textOfButton", news.has("textOfButton") ? news.get("textOfButton").getAsString() : "");
            String link = news.has("externalLink") ? news.get("externalLink").getAsString() : "";
            banner.addProperty("externalLink", link.startsWith("/") ? req.base() + link : link);
            // image paths are relative to the catalog's general.mediaUrl, which the app puts before them
            JsonObject images = new JsonObject();
            for (String density : new String[]{"mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi", "retina2x", "retina3x"}) {
                images.addProperty(density, "/" + news.get("image").getAsString() + "_" + density + ".png");
            }
            banner.add("imageURLs", images);
            banner.add("mediaChannels", news.getAsJsonArray("mediaChannels").deepCopy());
            Map<String, JsonObject> items = new LinkedHashMap<>();
            if (news.has("event")) {
                Event event = offer.events.get(news.get("event").getAsLong());
                if (event != null && offer.phase(event, now) != Phase.ENDED) {
                    offer.putEvent(items, event, offer.phase(event, now) == Phase.LIVE, false, true, now);
                }
            }
            banner.add("items", Offer.toJson(items));
            banners.add(banner);
        }
        return banners;
    }

    // ------------------------------------------------------------------------------------------
    // Home and promotions
    // ------------------------------------------------------------------------------------------

    // GET {best}?lineId=1&originId=11&home=1&showPromotions=true
    Resp best(Req req) {
        long now = offer.clock.now();
        JsonArray list = new JsonArray();
        for (Event event : offer.sortedEvents()) {
            if (!event.best || offer.phase(event, now) != Phase.PRE) continue;
            Map<String, JsonObject> items = new LinkedHashMap<>();
            offer.putEvent(items, event, false, false, flag(req, "showPromotions"), now);
            JsonObject one = new JsonObject();
            one.add("items", Offer.toJson(items));
            list.add(one);
        }
        JsonObject answer = envelope();
        answer.add("items", list);
        return Http.json(answer);
    }

    // GET {adverts}?lineId=1&originId=11&tags=mobile[,mobile-bonus]
    Resp adverts(Req req) {
        String tags = req.param("tags", "");
        JsonArray list = new JsonArray();
        if (offer.data.has("adverts")) {
            for (JsonElement element : offer.data.getAsJsonArray("adverts")) {
                JsonObject advert = element.getAsJsonObject();
                boolean tagged = false;
                for (JsonElement tag : advert.getAsJsonArray("tags")) {
                    for (String asked : tags.split(",")) tagged |= asked.trim().equals(tag.getAsString());
                }
                if (!tagged) continue;
                JsonObject copy = advert.deepCopy();
                String url = copy.get("url").getAsString();
                if (url.startsWith("/")) copy.addProperty("url", req.base() + url);
                list.add(copy);
            }
        }
        return Http.json(list);
    }

    // GET {leagues}?sport=FOOT
    Resp leagues(Req req) {
        long now = offer.clock.now();
        String code = req.param("sport", "");
        JsonArray list = new JsonArray();
        for (Sport sport : offer.sports) {
            if (!sport.code.equalsIgnoreCase(code)) continue;
            List<Competition> competitions = new ArrayList<>();
            for (Category category : sport.categories) competitions.addAll(category.competitions);
            competitions.sort((x, y) -> Integer.compare(x.pos, y.pos));
            for (Competition competition : competitions) {
                boolean open = false;
                for (Event event : offer.events.values()) open |= event.competition == competition && offer.phase(event, now) != Phase.ENDED;
                if (!open) continue;
                JsonObject items = new JsonObject();
                items.add("p" + competition.id, offer.competitionItem(competition));
                JsonObject one = new JsonObject();
                one.add("items", items);
                list.add(one);
            }
        }
        return Http.json(list);
    }

    // GET {boosted}?lineId=1&originId=11
    Resp grids(Req req) {
        long now = offer.clock.now();
        JsonArray list = new JsonArray();
        for (Offer.Grid grid : offer.grids) {
            int open = 0;
            long last = 0;
            for (Long id : grid.eventIds) {
                Event event = offer.events.get(id);
                if (event != null && offer.phase(event, now) == Phase.PRE) {
                    open++;
                    last = Math.max(last, event.start);
                }
            }
            if (open == 0) continue;
            JsonObject one = new JsonObject();
            one.addProperty("id", grid.id);
            one.addProperty("title", grid.title);
            one.addProperty("campaignPromotionId", grid.campaignPromotionId);
            one.addProperty("eventCount", open);
            one.addProperty("endDate", Offer.lvsDateTime(last));
            list.add(one);
        }
        return Http.json(list);
    }

    // GET {boosted}/{gridId}?lineId=1&originId=11
    Resp grid(Req req) {
        long now = offer.clock.now();
        long id = Long.parseLong(req.group(1));
        for (Offer.Grid grid : offer.grids) {
            if (grid.id != id) continue;
            Map<String, JsonObject> items = new LinkedHashMap<>();
            for (Long eventId : grid.eventIds) {
                Event event = offer.events.get(eventId);
                if (event == null || offer.phase(event, now) != Phase.PRE) continue;
                items.put("p" + event.competition.id, offer.competitionItem(event.competition));
                offer.putEvent(items, event, false, false, true, now);
            }
            JsonObject answer = envelope();
            answer.addProperty("numberOfEvents", items.keySet().stream().filter(k -> k.startsWith("e")).count());
            answer.add("items", Offer.toJson(items));
            return Http.json(answer);
        }
        return Http.error(404, "BOOST-404", "Grille inconnue : " + id);
    }
}
