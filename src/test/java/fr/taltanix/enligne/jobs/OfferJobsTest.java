package fr.taltanix.enligne.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.host.AppRunner;
import fr.taltanix.enligne.ui.activities.CalendarActivity;
import fr.taltanix.enligne.ui.activities.CompetitionFilterActivity;
import fr.taltanix.enligne.ui.activities.SportActivity;
import fr.taltanix.enligne.ui.activities.SportFilterActivity;
import fr.taltanix.enligne.ui.activities.SportsLayerActivity;
import fr.taltanix.standin.StandInServer;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The offer jobs from the start: the sports grid and a sport's page, the calendar by day, the
 * sport and competition filters. Pages hold two events, so that lists load more as they scroll.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OfferJobsTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        // The page size shows up in the paths as /offer/next/3/, and it makes the football list
        // need a second page.
        server.setCatalogValue("general.numberOfEventsPerPage", 3);
        // 31 days keeps the day 700 h ahead, which is 29 or 30 days from today depending on the
        // hour, within the calendar's reach.
        server.setCatalogValue("general.calendarDisplayNextDays", 31);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void leaveTheApp() {
        AppRunner.leaveAll();
    }

    @Before
    public void noFilter() {
        Jobs.noFilter();
        // Clearing the log here keeps earlier tests' calls out of the asked checks.
        server.clearRequestLog();
    }

    private static void scrollUntil(AppRunner app, RecyclerView list, AppRunner.Condition condition) {
        // The scroll runs inside the condition, so each check made by follow first moves the list
        // 600 px down, until the condition holds or 30 s pass.
        app.follow(activity -> {
            list.scrollBy(0, 600);
            return condition.holds(activity);
        }, 30000);
    }

    @Test
    public void theSportsGridOpensASportWithItsMatchesLiveCompetitionsAndLeagues() {
        AppRunner app = Jobs.start(server);
        Jobs.tap(app, "Sports");
        Jobs.reach(app, SportsLayerActivity.class, "Tennis");
        Jobs.tap(app, "Football");
        Jobs.reach(app, SportActivity.class, "Liverpool - Manchester City");
        // Both matches must show before any scroll.
        SportActivity sport = Jobs.reach(app, SportActivity.class, "Paris SG - Olympique de Marseille");
        assertFalse(Jobs.shows(app, "Novak Djokovic - Alexander Zverev"));

        scrollUntil(app, sport.findViewById(R.id.fragment_match_recyclerview), activity -> Jobs.shows(app, "Real Madrid - Bayern Munich"));
        // Reaching Real Madrid needs page 1 and no more, as the next line checks.
        Jobs.assertAsked(server, "/offer/next/3/p240?", "pageIndex=1");
        assertFalse(Jobs.asked(server, "/offer/next/3/p240?", "pageIndex=2"));

        Jobs.tap(app, "Compétition");
        Jobs.reach(app, SportActivity.class, "Vainqueur Ligue 1 2024/2025");

        Jobs.tap(app, "Matchs");
        Jobs.reach(app, SportActivity.class, "Paris SG - Olympique de Marseille");
        RecyclerView leagues = sport.findViewById(R.id.recyclerView_competitions);
        // The league row can appear after the page does; the tap is then made inside the list, so
        // the same text elsewhere on screen is not hit.
        app.follow(activity -> Jobs.find(leagues, "Premier League") != null, 5000);
        Jobs.tap(leagues, "Premier League");
        // Picking the league fetches the list again with that league's id in the path.
        Jobs.untilAsked(app, server, "/offer/next/3/p4011?");
        Jobs.reach(app, SportActivity.class, "Arsenal - Chelsea");
        assertFalse(Jobs.shows(app, "Paris SG - Olympique de Marseille"));
    }

    @Test
    public void theCalendarShowsTheChosenDayPagedWithTheLiveHeader() {
        AppRunner app = Jobs.start(server);
        Jobs.tap(app, "Calendrier");
        CalendarActivity calendar = Jobs.reach(app, CalendarActivity.class, "En direct");
        assertTrue(Jobs.shows(app, "auj"));
        // The first load asks for today from midnight, page 0, with eType G.
        Jobs.assertAsked(server, "/offer/ff/", "startTime=" + LocalDate.now() + "T00:00:00", "pageIndex=0", "eType=G");

        String tomorrow = "startTime=" + LocalDate.now().plusDays(1) + "T00:00:00";
        // Each click on this header moves the calendar on by one day, and this first click reaches
        // tomorrow.
        calendar.findViewById(R.id.item_calendar_sticky_header_3).performClick();
        Jobs.reach(app, CalendarActivity.class, "Demain à");
        // Scrolling must fetch tomorrow's second page.
        scrollUntil(app, calendar.findViewById(R.id.fragment_match_recyclerview), activity -> Jobs.asked(server, tomorrow, "pageIndex=1"));

        // "Vainqueur Roland-Garros (hommes)" starts 700 h after the stand-in's start
        LocalDate outrightDay = LocalDateTime.now().plusHours(700).toLocalDate();
        // Together with the click above, this gives one click per day up to outrightDay: with
        // outrightDay 29 days ahead, the loop clicks 28 times, 29 clicks in all.
        for (LocalDate day = LocalDate.now().plusDays(1); day.isBefore(outrightDay); day = day.plusDays(1)) {
            calendar.findViewById(R.id.item_calendar_sticky_header_3).performClick();
        }
        Jobs.tap(app, "Compétition");
        Jobs.reach(app, CalendarActivity.class, "Vainqueur Roland-Garros (hommes)");
        // The outright is fetched for its own day with eType R.
        Jobs.assertAsked(server, "startTime=" + outrightDay + "T00:00:00", "eType=R");
    }

    @Test
    public void theFiltersReloadTheListsWithTheChosenIds() {
        AppRunner app = Jobs.start(server);
        Jobs.tap(app, "Calendrier");
        Jobs.reach(app, CalendarActivity.class, "En direct");
        Jobs.tap(app, "Filtres");
        Jobs.reach(app, SportFilterActivity.class, "Tennis");
        Jobs.tap(app, "Tennis");
        Jobs.tap(app, "Valider");
        app.back();
        // The calendar reloads with the chosen sport's id, p239, in its path.
        Jobs.untilAsked(app, server, "/offer/ff/p239?", "eType=G");
        Jobs.reach(app, CalendarActivity.class, "Novak Djokovic - Alexander Zverev");
        assertTrue(Jobs.shows(app, "Filtres(2)"));
        // the live header reloads on its own call: the football live leaves it
        app.runUntil(activity -> !Jobs.shows(app, "Liverpool - Manchester City"), 15000);

        Jobs.tap(app, "Sports");
        Jobs.reach(app, SportsLayerActivity.class, "Football");
        Jobs.tap(app, "Football");
        Jobs.reach(app, SportActivity.class, "Paris SG - Olympique de Marseille");
        Jobs.tap(app, "Filtres");
        Jobs.reach(app, CompetitionFilterActivity.class, "Angleterre");
        Jobs.tap(app, "Angleterre");
        Jobs.tap(app, "Valider");
        app.back();
        // The Angleterre choice reloads the football list with p4011, the same id the Premier
        // League tap fetched in the first test.
        Jobs.untilAsked(app, server, "/offer/next/3/p4011?");
        Jobs.reach(app, SportActivity.class, "Arsenal - Chelsea");
        assertTrue(Jobs.shows(app, "Filtres(1)"));
        // The leagues list stays visible with a competition filter set.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.recyclerView_competitions).getVisibility());
    }
}
