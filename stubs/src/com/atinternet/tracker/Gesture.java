// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** A gesture with its chapters and level 2, sent as a touch, a navigation or an exit. */
public class Gesture {

    private final Tracker tracker;
    private final String name;
    private final String chapter1;
    private final String chapter2;
    private final String chapter3;
    private Integer level2;

    Gesture(Tracker tracker, String name, String chapter1, String chapter2, String chapter3) {
        this.tracker = tracker;
        this.name = name;
        this.chapter1 = chapter1;
        this.chapter2 = chapter2;
        this.chapter3 = chapter3;
    }

    public Gesture setLevel2(int level2) {
        this.level2 = level2;
        return this;
    }

    public void sendTouch() {
        send("touch");
    }

    public void sendNavigation() {
        send("navigation");
    }

    public void sendExit() {
        send("exit");
    }

    private void send(String action) {
        tracker.send(Tracker.newHit("gesture", action, name, chapter1, chapter2, chapter3, level2));
    }
}
