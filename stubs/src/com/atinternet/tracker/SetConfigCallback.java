// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Told when {@link Tracker#setConfig} has applied a configuration. */
public interface SetConfigCallback {

    void setConfigEnd();
}
