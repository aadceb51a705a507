// Part of the stand-in sportsbook server (stubs/server), for the backend that can't be had here.
package fr.taltanix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import fr.taltanix.standin.Http.Req;
import fr.taltanix.standin.Http.Resp;
import fr.taltanix.standin.Offer.Event;
import fr.taltanix.standin.Offer.Phase;
import fr.taltanix.standin.Sportsbook.Account;
import fr.taltanix.standin.Sportsbook.Bet;
import fr.taltanix.standin.Sportsbook.Session;

/**
 * What the app's WebViews and players load: the login widget page and its small JSON API, the
 * account pages (account, deposit, limits, history, e-credit, validation, registration), rules and
 * help pages, the statistics page, the live tracker script, the streaming resolver and provider
 * answers, images, store pages, and the core library's CMS, applications and interstitials.
 */
final class Pages {

    static final String SESSION_COOKIE = "fdjsession";
    static final String LOGIN_COOKIE = "fdjAuthenticationLogin";

    private final Offer offer;
    private final Sportsbook book;
    private final StandInServer server;

    Pages(Offer offer, Sportsbook book, StandInServer server) {
        this.offer = offer;
        this.book = book;
        this.server = server;
    }

    private Session session(Req req) {
        return book.session(req.cookies.get(SESSION_COOKIE));
    }

    private Account account(Req req) {
        Session session = session(req);
        return session == null ? null : book.accounts.get(session.accountId);
    }

    JsonObject profileUrls(String base) {
        JsonObject urls = new JsonObject();
        urls.addProperty("payment", base + "/compte/paiement/depot");
        urls.addProperty("historic", base + "/compte/historique");
        // the account page's path alone: the app resolves it against the widget's origin
        urls.addProperty("account", "/compte/mon-compte");
        urls.addProperty("ecredit", base + "/compte/ecredit");
        urls.addProperty("playscan", base + "/compte/playscan");
        urls.addProperty("inscription", base + "/compte/inscription");
        urls.addProperty("validate", base + "/compte/valider");
        return urls;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"fr\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + Http.escapeHtml(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#1d1d1b}h1{font-size:20px;color:#0b3d91}"
                + "label{display:block;margin:8px 0}input{display:block;width:100%;padding:8px;box-sizing:border-box}"
                + "button{margin-top:12px;padding:10px 16px;background:#0b3d91;color:#fff;border:0}"
                + ".error{color:#c00}.ok{color:#080}table{border-collapse:collapse;width:100%}td,th{border-bottom:1px solid #ddd;padding:4px;text-align:left}</style>"
                + "</head><body>\n<h1>" + Http.escapeHtml(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String js(JsonElement value) {
        return value == null ? "null" : Http.GSON.toJson(value).replace("</", "<\\/");
    }

    // ------------------------------------------------------------------------------------------
    // Login widget
    // ------------------------------------------------------------------------------------------

    /** GET webviews.authentication: the widget page defining window.fdjAuthenticationWidget. */
    Resp widget(Req req) {
        Account account = account(req);
        String base = req.base();
        String remembered = req.cookies.containsKey(LOGIN_COOKIE) ? Http.decode(req.cookies.get(LOGIN_COOKIE)) : "";
        String error = req.param("error", "");
        String body = ""
                + "<div id=\"connected\"" + (account == null ? " hidden" : "") + "><p>Bonjour <b id=\"firstname\"></b>, votre solde : <b id=\"cash\"></b> €</p>"
                + "<p><a href=\"" + base + "/compte/mon-compte\">Mon compte</a> · <a href=\"" + base + "/compte/historique\">Historique</a> · <a href=\"#\" id=\"logout\">Se déconnecter</a></p></div>\n"
                + "<form id=\"login\" method=\"post\" action=\"" + base + "/authent/login\"" + (account != null ? " hidden" : "") + ">"
                + "<label>Adresse e-mail<input name=\"login\" type=\"email\" autocomplete=\"username\" value=\"" + Http.escapeHtml(remembered) + "\"></label>"
                + "<label>Mot de passe<input name=\"password\" type=\"password\" autocomplete=\"current-password\"></label>"
                + "<p class=\"error\" id=\"error\">" + Http.escapeHtml(error) + "</p>"
                + "<button type=\"submit\">Se connecter</button>"
                + "<p><a href=\"" + base + "/compte/inscription\">Pas encore de compte ? Inscription</a></p></form>\n"
                + "<script>\n" + widgetScript(account == null ? null : book.userJson(account), profileUrls(base)) + "</script>";
        return Http.html(200, page("Connexion à mon compte", body));
    }

    private static String widgetScript(JsonObject user, JsonObject profileUrls) {
        String[] lines = {
            "(function () {",
            "  var state = { user: " + js(user) + ", profileUrls: " + js(profileUrls) + " };",
            "  var keepAliveTimer = null, purseTimer = null;",
            "  function options() { return window.fdjAuthenticationOptions || {}; }",
            "  function request(method, url, body, ok, ko) {",
            "    var x = new XMLHttpRequest();",
            "    x.open(method, url, true);",
            "    x.withCredentials = true;",
            "    x.setRequestHeader('Content-Type', 'application/json');",
            "    x.onload = function () {",
            "      var data = null;",
            "      try { data = JSON.parse(x.responseText); } catch (e) { data = null; }",
            "      if (x.status >= 200 && x.status < 300) { if (ok) ok(data); }",
            "      else if (ko) ko(data || { error: 'Error ' + x.status });",
            "    };",
            "    x.onerror = function () { if (ko) ko({ error: 'Error network' }); };",
            "    x.send(body ? JSON.stringify(body) : null);",
            "  }",
            "  function render() {",
            "    var connected = !!state.user;",
            "    document.getElementById('connected').hidden = !connected;",
            "    document.getElementById('login').hidden = connected;",
            "    if (connected) {",
            "      document.getElementById('firstname').textContent = state.user.firstname;",
            "      document.getElementById('cash').textContent = state.user.cash;",
            "    }",
            "  }",
            "  function loggedIn(answer) {",
            "    state.user = answer.user;",
            "    render();",
            "    if (options().onUserStatusChanged) options().onUserStatusChanged();",
            "    window.location = 'tobridge://authent/loginSuccess';",
            "  }",
            "  function refreshUser(done) {",
            "    request('GET', '/authent/api/user', null, function (user) {",
            "      var before = state.user ? state.user.cash : null;",
            "      state.user = user;",
            "      render();",
            "      if (before !== null && before !== user.cash) window.location = 'tobridge://purseUpdated';",
            "      if (done) done();",
            "    }, function () { state.user = null; render(); if (done) done(); });",
            "  }",
            "  window.fdjAuthenticationWidget = {",
            "    getUser: function () {",
            "      var x = new XMLHttpRequest();",
            "      x.open('GET', '/authent/api/user', false);",
            "      x.send(null);",
            "      state.user = x.status === 200 ? JSON.parse(x.responseText) : null;",
            "      render();",
            "      return state.user;",
            "    },",
            "    getProfilURLs: function () { return state.profileUrls; },",
            "    getTicket: function (ok, ko) { request('POST', '/authent/api/ticket', null, ok, ko); return true; },",
            "    isRemoteConnected: function (ok, ko) {",
            "      request('GET', '/authent/api/remote', null, function (a) { if (a && a.connected) ok(a); else ko({ error: 'Error not connected' }); }, ko);",
            "      return true;",
            "    },",
            "    logout: function () {",
            "      request('POST', '/authent/api/logout', null, function () {",
            "        state.user = null; render();",
            "        window.location = 'tobridge://authent/logoutSuccess';",
            "      });",
            "      return true;",
            "    },",
            "    keepAlive: function (seconds) {",
            "      clearInterval(keepAliveTimer);",
            "      keepAliveTimer = setInterval(function () { request('POST', '/authent/api/keepalive', null); }, seconds * 1000);",
            "    },",
            "    undoKeepAlive: function () { clearInterval(keepAliveTimer); keepAliveTimer = null; },",
            "    refreshPurseAuto: function (seconds) {",
            "      clearInterval(purseTimer);",
            "      purseTimer = setInterval(function () { refreshUser(); }, seconds * 1000);",
            "    },",
            "    cancelRefreshPurseAuto: function () { clearInterval(purseTimer); purseTimer = null; },",
            "    credentialAuthenticate: function (callback, credentials) {",
            "      request('POST', '/authent/login', credentials, function (answer) {",
            "        callback({ ticket: answer.ticket });",
            "        loggedIn(answer);",
            "      }, function (error) { document.getElementById('error').textContent = error.message || error.error; });",
            "    },",
            "    updateUserInformation: function () {",
            "      refreshUser(function () { if (options().onUserStatusChanged) options().onUserStatusChanged(); });",
            "    }",
            "  };",
            "  window.updateTracking = function (consent) { document.cookie = 'mobileCookieConsent=' + consent + '; path=/'; };",
            "  document.getElementById('login').addEventListener('submit', function (e) {",
            "    e.preventDefault();",
            "    var credentials = { login: this.login.value, password: this.password.value };",
            "    if (options().onCredentialsSuccess) options().onCredentialsSuccess(credentials);",
            "    request('POST', '/authent/login', credentials, loggedIn, function (error) {",
            "      document.getElementById('error').textContent = error.message || error.error;",
            "    });",
            "  });",
            "  document.getElementById('logout').addEventListener('click', function (e) {",
            "    e.preventDefault(); window.fdjAuthenticationWidget.logout();",
            "  });",
            "  render();",
            "  setTimeout(function () {",
            "    if (options().onLoadSuccess) options().onLoadSuccess();",
            "    else window.location = 'tobridge://authent/appLoaded';",
            "  }, 0);",
            "})();",
        };
        return String.join("\n", lines) + "\n";
    }

    /**
     * POST /authent/login with a form (login, password) or JSON ({"login","password"}, the
     * CredentialsUser of the app): checks them against the accounts, opens a widget session
     * (cookie) and gives a ticket for the silent login. JSON in, JSON out; a form gets a page that
     * hands over to the app through tobridge://authent/loginSuccess.
     */
    Resp login(Req req) {
        boolean json = req.body.trim().startsWith("{");
        Map<String, String> form = req.form();
        String login = json ? (req.json().has("login") ? req.json().get("login").getAsString() : null) : form.get("login");
        String password = json ? (req.json().has("password") ? req.json().get("password").getAsString() : null) : form.get("password");
        Account account = book.accountByLogin(login, password);
        if (account == null) {
            if (json) return Http.error(401, "AUTH-ERR", "Identifiant ou mot de passe incorrect");
            return Http.redirect(req.base() + "/authent/widget?error=" + "Identifiant%20ou%20mot%20de%20passe%20incorrect");
        }
        Session session = book.openSession(account);
        String ticket = book.issueTicket(session);
        Resp resp;
        if (json) {
            JsonObject answer = new JsonObject();
            answer.addProperty("ticket", ticket);
            answer.add("user", book.userJson(account));
            answer.add("profileUrls", profileUrls(req.base()));
            resp = Http.json(answer);
        } else {
            String body = "<p class=\"ok\">Connexion réussie. Bonjour " + Http.escapeHtml(account.firstname) + ".</p>"
                    + "<p id=\"ticket\" data-ticket=\"" + ticket + "\">Ticket de connexion : " + ticket + "</p>"
                    + "<script>window.location = 'tobridge://authent/loginSuccess';</script>";
            resp = Http.html(200, page("Connexion", body));
        }
        resp.header("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        resp.header("Set-Cookie", LOGIN_COOKIE + "=" + account.login + "; Path=/; Max-Age=31536000");
        return resp;
    }

    /** GET /authent/logout: ends the session and hands over through tobridge://authent/logoutSuccess. */
    Resp logoutPage(Req req) {
        Session session = session(req);
        if (session != null) book.closeSession(session.id);
        String body = "<p>Vous êtes déconnecté.</p><script>window.location = 'tobridge://authent/logoutSuccess';</script>";
        return Http.html(200, page("Déconnexion", body)).header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    Resp apiUser(Req req) {
        Account account = account(req);
        return account == null ? Http.error(401, "AUTH-ERR", "Error not connected") : Http.json(book.userJson(account));
    }

    Resp apiProfileUrls(Req req) {
        return Http.json(profileUrls(req.base()));
    }

    /** The widget's getTicket answer: {"data":{"value":ticket}}. */
    Resp apiTicket(Req req) {
        Session session = session(req);
        if (session == null) return Http.error(401, "AUTH-ERR", "Error not connected");
        JsonObject data = new JsonObject();
        data.addProperty("value", book.issueTicket(session));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Http.json(answer);
    }

    Resp apiRemote(Req req) {
        Account account = account(req);
        JsonObject answer = new JsonObject();
        answer.addProperty("connected", account != null);
        if (account != null) answer.addProperty("userId", account.userId);
        return Http.json(answer);
    }

    Resp apiLogout(Req req) {
        Session session = session(req);
        if (session != null) book.closeSession(session.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("connected", false);
        return Http.json(answer).header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    Resp apiKeepAlive(Req req) {
        Session session = session(req);
        if (session == null) return Http.error(401, "AUTH-ERR", "Error not connected");
        session.lastSeen = System.currentTimeMillis();
        JsonObject answer = new JsonObject();
        answer.addProperty("connected", true);
        return Http.json(answer);
    }

    // ------------------------------------------------------------------------------------------
    // Account pages
    // ------------------------------------------------------------------------------------------

    private Resp notConnected(Req req, String title) {
        return Http.html(401, page(title, "<p class=\"error\">Vous n'êtes pas connecté.</p><p><a href=\"" + req.base() + "/authent/widget\">Se connecter</a></p>"));
    }

    private static double euros(String text) {
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    Resp accountPage(Req req) {
        Account account = account(req);
        if (account == null) return notConnected(req, "Mon compte");
        String base = req.base();
        String body = "<p>" + Http.escapeHtml(account.civility + " " + account.firstname + " " + account.lastname) + "</p>"
                + "<p>Identifiant : " + Http.escapeHtml(account.login) + " — compte n° " + account.id + (account.confirmed ? "" : " (à valider)") + "</p>"
                + "<p>Solde : <b>" + Sportsbook.euros(account.purse) + " €</b> — paris gratuits : " + Sportsbook.euros(account.freeBetCredit) + " €</p>"
                + "<ul><li><a href=\"" + base + "/compte/paiement/depot\">Déposer</a></li>"
                + "<li><a href=\"" + base + "/compte/paiement/maitriser-mon-jeu\">Maîtriser mon jeu (limites)</a></li>"
                + "<li><a href=\"" + base + "/compte/historique\">Historique de jeu</a></li>"
                + "<li><a href=\"" + base + "/compte/ecredit\">Mes crédits</a></li>"
                + (account.confirmed ? "" : "<li><a href=\"" + base + "/compte/valider\">Valider mon compte</a></li>")
                + "<li><a href=\"" + base + "/authent/logout\">Se déconnecter</a></li></ul>";
        return Http.html(200, page("Mon compte", body));
    }

    /** GET: deposit form; POST amount (euros): credits the purse and signals tobridge://purseUpdated. */
    Resp depositPage(Req req) {
        Account account = account(req);
        if (account == null) return notConnected(req, "Dépôt");
        String message = "";
        if ("POST".equals(req.method)) {
            double amount = euros(req.form().getOrDefault("amount", ""));
            if (amount < 5 || amount > 5000) {
                message = "<p class=\"error\">Le dépôt doit être compris entre 5 € et 5000 €.</p>";
            } else {
                account.purse += Math.round(amount * 100);
                message = "<p class=\"ok\">Dépôt de " + Sportsbook.euros(Math.round(amount * 100)) + " € effectué.</p>"
                        + "<script>window.location = 'tobridge://purseUpdated';</script>";
            }
        }
        String body = message + "<p>Solde actuel : <b>" + Sportsbook.euros(account.purse) + " €</b></p>"
                + "<form method=\"post\"><label>Montant (€)<input name=\"amount\" inputmode=\"decimal\" value=\"20\"></label>"
                + "<button type=\"submit\">Déposer</button></form>";
        return Http.html(200, page("Dépôt", body));
    }

    /** GET: the weekly stake limit; POST weeklyLimit (euros, 0 = none) changes it. */
    Resp limitsPage(Req req) {
        Account account = account(req);
        if (account == null) return notConnected(req, "Maîtriser mon jeu");
        String message = "";
        if ("POST".equals(req.method)) {
            double limit = euros(req.form().getOrDefault("weeklyLimit", ""));
            if (limit < 0) {
                message = "<p class=\"error\">Limite invalide.</p>";
            } else {
                account.weeklyLimit = Math.round(limit * 100);
                message = "<p class=\"ok\">Limite enregistrée.</p>";
            }
        }
        long staked = book.stakedSince(account, offer.clock.now() - 7 * 86400000L);
        String body = message + "<p>Mises des 7 derniers jours : " + Sportsbook.euros(staked) + " €</p>"
                + "<p>Limite hebdomadaire : " + (account.weeklyLimit == 0 ? "aucune" : Sportsbook.euros(account.weeklyLimit) + " €") + "</p>"
                + "<form method=\"post\"><label>Nouvelle limite hebdomadaire (€, 0 = aucune)<input name=\"weeklyLimit\" inputmode=\"decimal\"></label>"
                + "<button type=\"submit\">Enregistrer</button></form>";
        return Http.html(200, page("Maîtriser mon jeu", body));
    }

    Resp historyPage(Req req) {
        Account account = account(req);
        if (account == null) return notConnected(req, "Historique de jeu");
        book.settle(account);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH'h'mm", Locale.FRANCE);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        StringBuilder rows = new StringBuilder();
        List<Bet> list = new ArrayList<>();
        for (Bet bet : book.bets.values()) if (bet.accountId == account.id) list.add(0, bet);
        for (Bet bet : list) {
            StringBuilder legs = new StringBuilder();
            for (Sportsbook.Leg leg : bet.legs) {
                if (legs.length() > 0) legs.append("<br>");
                legs.append(Http.escapeHtml(leg.outcome.market.event.desc + " — " + offer.outcomeDescription(leg.outcome) + " @ " + Offer.formatPrice(leg.price)));
            }
            String state = "PROCESSED".equals(bet.status) ? "En cours" : "CASHED_OUT".equals(bet.status) ? "Cash out" : bet.returns > 0 ? "Gagné" : "Perdu";
            rows.append("<tr><td>").append(format.format(new Date(bet.createdAt))).append("</td><td>").append(bet.subTypeDescription)
                    .append("</td><td>").append(legs).append("</td><td>").append(Sportsbook.euros(Math.round(Sportsbook.totalStake(bet) * 100)))
                    .append(" €</td><td>").append(state).append("</td><td>").append("PROCESSED".equals(bet.status) ? "" : Sportsbook.euros(Math.round(bet.returns * 100)) + " €")
                    .append("</td></tr>");
        }
        String body = list.isEmpty() ? "<p>Aucun pari.</p>"
                : "<table><tr><th>Date</th><th>Type</th><th>Sélections</th><th>Mise</th><th>État</th><th>Gains</th></tr>" + rows + "</table>";
        return Http.html(200, page("Historique de jeu", body));
    }

    Resp creditPage(Req req) {
        Account account = account(req);
        if (account == null) return notConnected(req, "Mes crédits");
        return Http.html(200, page("Mes crédits", "<p>Paris gratuits disponibles : <b>" + Sportsbook.euros(account.freeBetCredit) + " €</b></p>"));
    }

    Resp playscanPage(Req req) {
        Account account = account(req);
        if (account == null) return notConnected(req, "Playscan");
        long staked = book.stakedSince(account, offer.clock.now() - 7 * 86400000L);
        String level = account.weeklyLimit > 0 && staked * 2 > account.weeklyLimit ? "orange" : "vert";
        return Http.html(200, page("Playscan", "<p>Indicateur de jeu : <b>" + level + "</b> (mises sur 7 jours : " + Sportsbook.euros(staked) + " €)</p>"));
    }

    Resp validatePage(Req req) {
        Account account = account(req);
        if (account == null) return notConnected(req, "Valider mon compte");
        if ("POST".equals(req.method)) account.confirmed = true;
        String body = account.confirmed ? "<p class=\"ok\">Votre compte est validé.</p>"
                : "<form method=\"post\"><p>Confirmez vos informations pour valider votre compte.</p><button type=\"submit\">Valider</button></form>";
        return Http.html(200, page("Valider mon compte", body));
    }

    /** GET: registration form; POST creates an account (purse 0) that can then log in. */
    Resp subscribePage(Req req) {
        String message = "";
        if ("POST".equals(req.method)) {
            Map<String, String> form = req.form();
            String login = form.getOrDefault("login", "").trim();
            String password = form.getOrDefault("password", "");
            boolean taken = false;
            for (Account a : book.accounts.values()) taken |= a.login.equalsIgnoreCase(login);
            if (!login.contains("@") || password.length() < 8 || form.getOrDefault("firstname", "").isEmpty() || form.getOrDefault("lastname", "").isEmpty()) {
                message = "<p class=\"error\">Renseignez prénom, nom, e-mail et un mot de passe de 8 caractères au moins.</p>";
            } else if (taken) {
                message = "<p class=\"error\">Un compte existe déjà pour cette adresse.</p>";
            } else {
                Account account = new Account();
                account.id = book.newId();
                account.userId = 880000 + account.id;
                account.externalUserId = 770000 + account.id;
                account.login = login;
                account.password = password;
                account.firstname = form.get("firstname");
                account.lastname = form.get("lastname");
                account.civility = form.getOrDefault("civility", "M");
                account.confirmed = false;
                account.createdAt = offer.clock.now();
                book.accounts.put(account.id, account);
                return Http.html(201, page("Inscription", "<p class=\"ok\">Compte créé (n° " + account.id + "). Vous pouvez vous connecter.</p>"
                        + "<p><a href=\"" + req.base() + "/authent/widget\">Se connecter</a></p>"));
            }
        }
        String body = message + "<form method=\"post\">"
                + "<label>Civilité<input name=\"civility\" value=\"M\"></label>"
                + "<label>Prénom<input name=\"firstname\"></label><label>Nom<input name=\"lastname\"></label>"
                + "<label>Adresse e-mail<input name=\"login\" type=\"email\"></label>"
                + "<label>Mot de passe<input name=\"password\" type=\"password\"></label>"
                + "<button type=\"submit\">Créer mon compte</button></form>";
        return Http.html(200, page("Inscription", body));
    }

    // ------------------------------------------------------------------------------------------
    // Rules, help, statistics, tracker, tag script, media, store
    // ------------------------------------------------------------------------------------------

    Resp infoPage(Req req) {
        String name = req.group(1);
        String title;
        String body;
        switch (name) {
            case "reglements/reglement-general":
                title = "Règlement général";
                body = "<p>Les paris sont ouverts aux personnes majeures titulaires d'un compte joueur. Les gains sont calculés sur la cote validée au moment de la prise de pari.</p>";
                break;
            case "reglements/reglement-paris-sportifs":
                title = "Règlement des paris sportifs";
                body = "<p>Pari simple, combiné (toutes les sélections doivent être gagnantes) et pari multiple (combinaisons k parmi n). Mise minimale : 0,10 €.</p>";
                break;
            case "faq":
                title = "Questions fréquentes";
                body = "<h2>Comment retirer mes gains ?</h2><p>Depuis Mon compte, rubrique paiement.</p><h2>Qu'est-ce que le cash out ?</h2><p>Encaisser un pari en cours avant la fin des évènements, au montant proposé.</p>"
                        + "<p>Médiateur des jeux en ligne : voir la page ARJEL.</p>";
                break;
            case "promotions": {
                title = "Promotions";
                StringBuilder sb = new StringBuilder("<ul>");
                for (Offer.Grid grid : offer.grids) {
                    sb.append("<li><b>").append(Http.escapeHtml(grid.title)).append("</b> : ");
                    for (long[] level : grid.levels) sb.append(level[1]).append(" sélections +").append(level[2]).append(" % ; ");
                    sb.append("</li>");
                }
                body = sb.append("</ul>").toString();
                break;
            }
            case "arjel":
                title = "Autorité de régulation";
                body = "<p>Opérateur agréé par l'autorité de régulation des jeux en ligne.</p>";
                break;
            case "vie-privee":
                title = "Vie privée";
                body = "<p>Vos données sont traitées pour la gestion de votre compte joueur et, avec votre accord, pour la mesure d'audience.</p>";
                break;
            case "jeu-responsable":
                title = "Jeu responsable";
                body = "<p>Jouer comporte des risques : endettement, isolement, dépendance. Pour être aidé, appelez le 09 74 75 13 13 (appel non surtaxé).</p>";
                break;
            default:
                return Http.html(404, page("Page introuvable", "<p>" + Http.escapeHtml(name) + "</p>"));
        }
        return Http.html(200, page(title, body));
    }

    /** GET {statUrl}m{id}: the event, its competition and the chances its main market gives. */
    Resp statsPage(Req req) {
        Event event = offer.events.get(Long.parseLong(req.group(1)));
        if (event == null) return Http.html(404, page("Statistiques", "<p>Évènement inconnu.</p>"));
        long now = offer.clock.now();
        Offer.Market main = offer.mainMarket(event);
        StringBuilder sb = new StringBuilder();
        sb.append("<p>").append(Http.escapeHtml(event.sport().desc + " — " + event.competition.category.desc + " — " + event.competition.desc)).append("</p>");
        Phase phase = offer.phase(event, now);
        if (phase != Phase.PRE && !event.isRank()) {
            Offer.LiveState state = offer.state(event, now);
            sb.append("<p>Score : <b>").append(state.a).append(" - ").append(state.b).append("</b>").append(phase == Phase.ENDED ? " (terminé)" : " (" + state.minute + "')").append("</p>");
        }
        if (main != null) {
            double total = 0;
            for (Offer.Outcome o : main.outcomes) total += 1 / Math.max(1.01, Math.abs(offer.price(o, now)));
            sb.append("<table><tr><th>").append(Http.escapeHtml(main.desc)).append("</th><th>Cote</th><th>Probabilité</th></tr>");
            for (Offer.Outcome o : main.outcomes) {
                double price = offer.price(o, now);
                sb.append("<tr><td>").append(Http.escapeHtml(offer.outcomeDescription(o))).append("</td><td>").append(price < 0 ? "-" : Offer.formatPrice(price))
                        .append("</td><td>").append(price < 0 ? "-" : String.format(Locale.FRANCE, "%.0f %%", 100 / price / total)).append("</td></tr>");
            }
            sb.append("</table>");
        }
        return Http.html(200, page("Statistiques — " + event.desc, sb.toString()));
    }

    /** The live tracker script: an SRLive stand-in that draws the match from /betradar/match/{id}. */
    Resp trackerScript(Req req) {
        String[] lines = {
            "(function () {",
            "  var config = window.SRConfig || {};",
            "  var on = config.on || {};",
            "  var widgets = [];",
            "  function draw(widget, match) {",
            "    var box = document.querySelector(widget.config.container);",
            "    if (!box) return;",
            "    box.innerHTML = '<div style=\"color:#fff;font-family:sans-serif;text-align:center\">'",
            "      + '<div>' + match.a + ' ' + match.score.a + ' - ' + match.score.b + ' ' + match.b + '</div>'",
            "      + '<div>' + match.period + ' ' + match.minute + \"'</div></div>\";",
            "  }",
            "  function load(matchId) {",
            "    var x = new XMLHttpRequest();",
            "    x.open('GET', '" + req.base() + "/betradar/match/' + matchId, true);",
            "    x.onload = function () {",
            "      if (x.status !== 200) { if (on.exception) on.exception(); return; }",
            "      var match = JSON.parse(x.responseText);",
            "      widgets.forEach(function (w) { draw(w, match); });",
            "      if (on.match_info) on.match_info(match);",
            "    };",
            "    x.onerror = function () { if (on.exception) on.exception(); };",
            "    x.send();",
            "  }",
            "  window.SRLive = {",
            "    addWidget: function (widget) { widgets.push(widget); },",
            "    event: { trigger: function (name, data) {",
            "      if (name === 'set_match_focus') { load(data.matchId); setInterval(function () { load(data.matchId); }, 10000); }",
            "    } }",
            "  };",
            "  if (on.srlive_initialized) on.srlive_initialized();",
            "})();",
        };
        return Http.text("application/javascript; charset=UTF-8", String.join("\n", lines) + "\n");
    }

    Resp trackerMatch(Req req) {
        Event event = offer.events.get(Long.parseLong(req.group(1)));
        if (event == null || event.isRank()) return Http.error(404, "SR-404", "Match inconnu");
        long now = offer.clock.now();
        Offer.LiveState state = offer.state(event, now);
        JsonObject match = new JsonObject();
        match.addProperty("matchId", "m" + event.id);
        match.addProperty("a", event.a);
        match.addProperty("b", event.b);
        match.addProperty("status", state.phase.name());
        JsonObject score = new JsonObject();
        score.addProperty("a", state.a);
        score.addProperty("b", state.b);
        match.add("score", score);
        match.addProperty("minute", state.minute);
        match.addProperty("period", state.phase == Phase.PRE ? "Avant-match" : state.phase == Phase.ENDED ? "Terminé"
                : event.sport().tennis ? state.sets.size() + "e set" : event.sport().periodNames[state.periodIndex]);
        return Http.json(match);
    }

    Resp tagScript(Req req) {
        return Http.text("application/javascript; charset=UTF-8",
                "window.tc_vars = window.tc_vars || {};\nwindow.tc_vars.page = document.location.pathname;\n"
                        + "window.tc_vars.consent = (document.cookie.match(/mobileCookieConsent=(\\d)/) || [0, ''])[1];\n");
    }

    Resp store(Req req) {
        String os = req.group(1);
        return Http.html(200, page("Parions Sport En Ligne", "<p>Application Parions Sport En Ligne pour " + ("ios".equals(os) ? "iPhone" : "Android")
                + ". Dernière version : " + Http.escapeHtml(String.valueOf(server.catalog().getAsJsonObject("general").get("version").getAsString())) + ".</p>"));
    }

    /** Any image under /media: a small PNG whose colour follows the name (adverts, news, pictos). */
    Resp media(Req req) {
        String name = req.group(1);
        int hash = name.hashCode();
        int w = name.contains("picto") ? 48 : 320;
        int h = name.contains("picto") ? 48 : 160;
        // Unlike real media, every image here is one flat colour taken from the bytes of the
        // name's String.hashCode, so it shows no content. The same name always gives the same
        // colour, and only the size depends on whether the name contains "picto" (48×48, else
        // 320×160).
        Resp resp = new Resp(200, "image/png", png(w, h, (byte) (hash >> 16), (byte) (hash >> 8), (byte) hash));
        return resp;
    }

    static byte[] png(int width, int height, byte r, byte g, byte b) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) zipped.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ------------------------------------------------------------------------------------------
    // Streaming
    // ------------------------------------------------------------------------------------------

    /**
     * GET {streaming}/{streamRef}?userId=…: which provider streams the event and where to ask it,
     * as ApiStreamingModel {url, provider, authentication?} (parsed strictly: no other key).
     */
    Resp streamingResolve(Req req) {
        String ref = Http.decode(req.group(1));
        Event event = offer.eventOfStreamRef(ref);
        if (event == null) return Http.error(404, "STREAM-404", "Flux inconnu : " + ref);
        String provider = event.streamRef.contains(":") ? event.streamRef.substring(0, event.streamRef.indexOf(':')) : "SPO";
        String id = event.streamRef.contains(":") ? event.streamRef.substring(event.streamRef.indexOf(':') + 1) : event.streamRef;
        String userId = req.param("userId", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("provider", provider);
        if ("PER".equals(provider)) {
            answer.addProperty("url", req.base() + "/streaming/per/" + id + "?userId=" + userId);
            String authorization = book.newSecret("per");
            Account account = book.accountByUserId(userId);
            book.streamingAuthorizations.put(authorization, account == null ? -1L : account.id);
            answer.addProperty("authentication", authorization);
        } else {
            answer.addProperty("url", req.base() + "/streaming/" + provider.toLowerCase(Locale.ROOT) + "/" + id + "?userId=" + userId);
        }
        return Http.json(answer);
    }

    /** Whether the user may watch: 0, or -1 (not logged in / empty purse), -4 (not live). */
    private int access(Account account, Event event) {
        if (account == null) return -1;
        boolean connected = false;
        for (Session session : book.sessions.values()) connected |= session.accountId == account.id && book.session(session.id) != null;
        if (!connected || account.purse <= 0) return -1;
        return offer.phase(event, offer.clock.now()) == Phase.LIVE ? 0 : -4;
    }

    private static String statusText(int status) {
        return status == 0 ? "OK" : status == -1 ? "Accès réservé aux joueurs connectés ayant un solde positif" : "Le direct n'est pas disponible";
    }

    Resp streamingProvider(Req req) {
        String provider = req.group(1);
        String id = req.group(2);
        Event event = offer.eventOfStreamRef(id);
        if (event == null) return Http.error(404, "STREAM-404", "Flux inconnu : " + id);
        String playlist = req.base() + "/streaming/hls/" + event.id + ".m3u8";
        switch (provider) {
            case "spo": {
                int status = access(book.accountByUserId(req.param("userId", "")), event);
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<streamAccess status=\"" + status + "\" statusText=\"" + statusText(status)
                        + "\" comment=\"" + Http.escapeHtml(event.desc) + "\" aifp=\"" + (status == 0 ? book.newSecret("aifp") : "") + "\" url=\"" + (status == 0 ? playlist : "") + "\"/>\n";
                return Http.text("application/xml; charset=UTF-8", xml);
            }
            case "img": {
                int status = access(book.accountByUserId(req.param("userId", "")), event);
                JsonObject answer = new JsonObject();
                if (status == 0) {
                    answer.addProperty("hlsUrl", playlist);
                } else {
                    answer.addProperty("statusCode", status);
                    answer.addProperty("statusText", statusText(status));
                }
                return Http.json(answer);
            }
            default: {
                String authorization = req.header("Authorization");
                Long accountId = authorization == null ? null : book.streamingAuthorizations.get(authorization.replaceFirst("^Bearer ", ""));
                JsonObject launch = new JsonObject();
                JsonArray launchers = new JsonArray();
                JsonObject answer = new JsonObject();
                int status = accountId == null ? -2 : access(book.accounts.get(accountId), event);
                if (status == 0) {
                    JsonObject launcher = new JsonObject();
                    launcher.addProperty("launcherURL", playlist);
                    launchers.add(launcher);
                } else {
                    answer.addProperty("error", status == -2 ? "Jeton de lecture invalide" : statusText(status));
                }
                launch.add("streamLauncher", launchers);
                answer.add("launchInfo", launch);
                return Http.json(answer);
            }
        }
    }

    /** A live HLS playlist of two-second segments, closed once the event has ended. */
    Resp hlsPlaylist(Req req) {
        Event event = offer.events.get(Long.parseLong(req.group(1)));
        if (event == null) return Http.error(404, "STREAM-404", "Flux inconnu");
        long sequence = System.currentTimeMillis() / 2000;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
        // Segment numbers go into each URL, but hlsSegment reads none of its request and returns
        // the same 64 null packets for every number. A real stream serves distinct media per
        // segment. The media sequence comes from System.currentTimeMillis, not offer.clock, so it
        // moves on by one every two seconds of wall-clock time.
        for (long s = sequence; s < sequence + 3; s++) sb.append("#EXTINF:2.0,\n").append(req.base()).append("/streaming/hls/").append(event.id).append('/').append(s).append(".ts\n");
        if (offer.phase(event, offer.clock.now()) == Phase.ENDED) sb.append("#EXT-X-ENDLIST\n");
        return Http.text("application/vnd.apple.mpegurl", sb.toString());
    }

    /** A segment of MPEG-TS null packets (188 bytes each). */
    Resp hlsSegment(Req req) {
        // Each 188-byte packet begins with the MPEG-TS sync byte 0x47 and carries PID 0x1FFF, the
        // null-packet PID, with payload only and 0xFF filler. Unlike a real HLS stream, the
        // segment therefore holds no audio or video, and a player decodes no picture from it.
        byte[] segment = new byte[188 * 64];
        for (int p = 0; p < 64; p++) {
            segment[p * 188] = 0x47;
            segment[p * 188 + 1] = 0x1F;
            segment[p * 188 + 2] = (byte) 0xFF;
            segment[p * 188 + 3] = 0x10;
            for (int i = 4; i < 188; i++) segment[p * 188 + i] = (byte) 0xFF;
        }
        return new Resp(200, "video/mp2t", segment);
    }

    // ------------------------------------------------------------------------------------------
    // Core library: CMS, applications, interstitials
    // ------------------------------------------------------------------------------------------

    private JsonObject coreData() {
        return offer.data.has("coreLibrary") ? offer.data.getAsJsonObject("coreLibrary") : new JsonObject();
    }

    /** GET path_cms?game=…&size=…&app=…: menu and pages of the game, pictos sized for the screen. */
    Resp cms(Req req) {
        String base = req.base();
        String game = req.param("game", "psel");
        String size = req.param("size", "xhdpi");
        JsonObject cms = new JsonObject();
        JsonObject url = new JsonObject();
        url.addProperty("env", "stand-in");
        url.addProperty("flor", base);
        url.addProperty("media", base + "/media");
        cms.add("url", url);
        JsonObject cookieMonster = new JsonObject();
        cookieMonster.addProperty("text", "En poursuivant votre navigation dans l'application " + game + ", vous acceptez l'utilisation de traceurs pour la mesure d'audience.");
        cms.add("cookieMonster", cookieMonster);
        JsonObject didactitiel = new JsonObject();
        didactitiel.addProperty("url", base + "/infos/faq");
        cms.add("didactitiel", didactitiel);
        JsonObject webview = new JsonObject();
        webview.addProperty("faq", base + "/infos/faq");
        webview.addProperty("contact", base + "/infos/faq");
        webview.addProperty("responsible-gambling", base + "/infos/jeu-responsable");
        webview.addProperty("private-life", base + "/infos/vie-privee");
        webview.addProperty("legal-notices", base + "/infos/reglements/reglement-general");
        cms.add("webview", webview);
        JsonArray menu = new JsonArray();
        JsonArray items = coreData().has("menu") ? coreData().getAsJsonArray("menu") : new JsonArray();
        for (JsonElement element : items) menu.add(menuItem(element.getAsJsonObject(), base, size));
        cms.add("menu", menu);
        return Http.json(cms);
    }

    private JsonObject menuItem(JsonObject item, String base, String size) {
        JsonObject entry = new JsonObject();
        entry.addProperty("label", item.get("label").getAsString());
        String link = item.get("link").getAsString();
        entry.addProperty("link", link.startsWith("/") ? base + link : link);
        String picto = item.get("picto").getAsString();
        entry.addProperty("pictoOff", base + "/media/picto/" + size + "/" + picto + "_off.png");
        entry.addProperty("pictoOn", base + "/media/picto/" + size + "/" + picto + "_on.png");
        JsonArray sub = new JsonArray();
        if (item.has("subMenu")) for (JsonElement s : item.getAsJsonArray("subMenu")) sub.add(menuItem(s.getAsJsonObject(), base, size));
        entry.add("subMenu", sub);
        return entry;
    }

    Resp applications(Req req) {
        JsonArray apps = new JsonArray();
        JsonArray data = coreData().has("applications") ? coreData().getAsJsonArray("applications") : new JsonArray();
        for (JsonElement element : data) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            app.addProperty("icon", req.base() + "/media/apps/" + app.get("gameId").getAsString() + ".png");
            app.addProperty("storeUrl", req.base() + "/store/android?id=" + app.get("gameId").getAsString());
            apps.add(app);
        }
        JsonObject answer = new JsonObject();
        answer.add("apps", apps);
        return Http.json(answer);
    }

    /** GET path_intersticiel?device=android&game=…: the interstitials of that game. */
    Resp interstitials(Req req) {
        String game = req.param("game", "");
        JsonArray list = new JsonArray();
        JsonArray data = coreData().has("interstitials") ? coreData().getAsJsonArray("interstitials") : new JsonArray();
        for (JsonElement element : data) {
            JsonObject item = element.getAsJsonObject();
            if (!game.isEmpty() && item.has("game") && !item.get("game").getAsString().equals(game)) continue;
            JsonObject copy = item.deepCopy();
            copy.remove("game");
            copy.addProperty("img", req.base() + "/media/interstitials/" + copy.get("id").getAsString() + ".png");
            String url = copy.get("url").getAsString();
            if (url.startsWith("/")) copy.addProperty("url", req.base() + url);
            list.add(copy);
        }
        return Http.json(list);
    }
}
