// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Makes screens bound to a tracker. */
public class Screens {

    private final Tracker tracker;

    Screens(Tracker tracker) {
        this.tracker = tracker;
    }

    public Screen add(String name) {
        return new Screen(tracker, name, null, null, null);
    }

    public Screen add(String name, String chapter1) {
        return new Screen(tracker, name, chapter1, null, null);
    }

    public Screen add(String name, String chapter1, String chapter2) {
        return new Screen(tracker, name, chapter1, chapter2, null);
    }

    public Screen add(String name, String chapter1, String chapter2, String chapter3) {
        return new Screen(tracker, name, chapter1, chapter2, chapter3);
    }
}
