// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** One custom variable: its index, value and scope. */
public class CustomVar {

    /** Scope of a custom variable. */
    public enum CustomVarType {
        App,
        Screen
    }

    private final int index;
    private final String value;
    private final CustomVarType type;

    CustomVar(int index, String value, CustomVarType type) {
        this.index = index;
        this.value = value;
        this.type = type;
    }

    @Override
    public String toString() {
        return "CustomVar{" + type + "." + index + "=" + value + "}";
    }
}
