// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.events;

/** Holder of the dispatch contract used to hand an event to each listener. */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    /** Hands one event to one listener. */
    public interface Dispatch<T> {

        void dispatch(T listener);
    }
}
