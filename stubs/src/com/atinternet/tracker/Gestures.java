// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Makes gestures bound to a tracker. */
public class Gestures {

    private final Tracker tracker;

    Gestures(Tracker tracker) {
        this.tracker = tracker;
    }

    public Gesture add(String name) {
        return new Gesture(tracker, name, null, null, null);
    }

    public Gesture add(String name, String chapter1) {
        return new Gesture(tracker, name, chapter1, null, null);
    }

    public Gesture add(String name, String chapter1, String chapter2) {
        return new Gesture(tracker, name, chapter1, chapter2, null);
    }

    public Gesture add(String name, String chapter1, String chapter2, String chapter3) {
        return new Gesture(tracker, name, chapter1, chapter2, chapter3);
    }
}
