// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the configuration and every hit it is asked to send. Nothing leaves the process: each hit
 * is a map of its parameters, added to an in-memory list and written to logcat.
 *
 * Custom variables, orders and the campaign wait in the tracker and go out with the next screen
 * view; the cart goes out with every screen view until it is unset.
 */
public class Tracker {

    private static final String TAG = "ATInternet";

    private final Map<String, Object> config = new HashMap<>();
    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> pendingCustomVars = new LinkedHashMap<>();
    private final List<Order> pendingOrders = new ArrayList<>();
    private String pendingCampaign;
    private String cartId;
    private final List<Product> cartProducts = new ArrayList<>();
    private String userId;

    private final Screens screens = new Screens(this);
    private final Gestures gestures = new Gestures(this);
    private final CustomVars customVars = new CustomVars(this);
    private final Publishers publishers = new Publishers(this);
    private final SelfPromotions selfPromotions = new SelfPromotions(this);
    private final Cart cart = new Cart(this);
    private final Orders orders = new Orders(this);
    private final Campaigns campaigns = new Campaigns(this);

    Tracker() {
    }

    /**
     * Applies a configuration: with override the old one is dropped first, otherwise the keys are
     * merged into it. The callback is called once the configuration is in place.
     */
    public void setConfig(HashMap<String, Object> configuration, boolean override, SetConfigCallback callback) {
        synchronized (this) {
            if (override) {
                config.clear();
            }
            if (configuration != null) {
                config.putAll(configuration);
            }
            Log.d(TAG, "config " + config);
        }
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    public void setConfig(HashMap<String, Object> configuration, SetConfigCallback callback) {
        setConfig(configuration, false, callback);
    }

    /** Answers with the tracker's user id, made once per tracker. */
    public void getUserId(UserIdCallback callback) {
        String id;
        synchronized (this) {
            if (userId == null) {
                userId = UUID.randomUUID().toString();
            }
            id = userId;
        }
        if (callback != null) {
            callback.receiveUserId(id);
        }
    }

    public Screens Screens() {
        return screens;
    }

    public Gestures Gestures() {
        return gestures;
    }

    public CustomVars CustomVars() {
        return customVars;
    }

    public Publishers Publishers() {
        return publishers;
    }

    public SelfPromotions SelfPromotions() {
        return selfPromotions;
    }

    public Cart Cart() {
        return cart;
    }

    public Orders Orders() {
        return orders;
    }

    public Campaigns Campaigns() {
        return campaigns;
    }

    /** The hits sent so far, oldest first; each is a copy of its parameters. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> hit : sentHits) {
                copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(hit)));
            }
            return copy;
        }
    }

    // ---- used by the helper objects ----

    synchronized void addCustomVar(int index, String value, CustomVar.CustomVarType type) {
        pendingCustomVars.put("customVar." + type + "." + index, value);
    }

    synchronized void addOrder(Order order) {
        pendingOrders.add(order);
    }

    synchronized void setCampaign(String campaignId) {
        pendingCampaign = campaignId;
    }

    synchronized void setCart(String id) {
        if (cartId == null || !cartId.equals(id)) {
            cartProducts.clear();
        }
        cartId = id;
    }

    synchronized void addCartProduct(Product product) {
        cartProducts.add(product);
    }

    synchronized void unsetCart() {
        cartId = null;
        cartProducts.clear();
    }

    /** Sends a screen view with the waiting custom variables, orders, campaign and the cart. */
    synchronized void sendScreen(Map<String, String> hit) {
        hit.putAll(pendingCustomVars);
        pendingCustomVars.clear();
        if (cartId != null) {
            hit.put("cart.id", cartId);
            for (int i = 0; i < cartProducts.size(); i++) {
                cartProducts.get(i).putInto(hit, "cart.product" + (i + 1) + ".");
            }
        }
        for (int i = 0; i < pendingOrders.size(); i++) {
            pendingOrders.get(i).putInto(hit, "order" + (i + 1) + ".");
        }
        pendingOrders.clear();
        if (pendingCampaign != null) {
            hit.put("campaign", pendingCampaign);
            pendingCampaign = null;
        }
        send(hit);
    }

    void send(Map<String, String> hit) {
        sentHits.add(hit);
        Log.d(TAG, "hit " + hit);
    }

    /** Puts the value under the key unless it is null. */
    static void put(Map<String, String> hit, String key, Object value) {
        if (value != null) {
            hit.put(key, String.valueOf(value));
        }
    }

    /** Starts a hit with its type, action, name, chapters and level 2. */
    static Map<String, String> newHit(String type, String action, String name, String chapter1,
                                      String chapter2, String chapter3, Integer level2) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("type", type);
        hit.put("action", action);
        put(hit, "name", name);
        put(hit, "chapter1", chapter1);
        put(hit, "chapter2", chapter2);
        put(hit, "chapter3", chapter3);
        put(hit, "level2", level2);
        return hit;
    }
}
