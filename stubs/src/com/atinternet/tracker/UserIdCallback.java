// Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), which no registry serves;
// written from the app's call sites.
package com.atinternet.tracker;

/** Receives the tracker's user id. */
public interface UserIdCallback {

    void receiveUserId(String userId);
}
