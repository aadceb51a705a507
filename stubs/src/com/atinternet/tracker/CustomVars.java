// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Adds custom variables to the tracker; they go out with the next screen view. */
public class CustomVars {

    private final Tracker tracker;

    CustomVars(Tracker tracker) {
        this.tracker = tracker;
    }

    public CustomVar add(int index, String value, CustomVar.CustomVarType type) {
        tracker.addCustomVar(index, value, type);
        return new CustomVar(index, value, type);
    }
}
