// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves; written from the app's
// call sites.
package com.adjust.sdk;

/** Receives the Google advertising id. */
public interface OnDeviceIdsRead {

    void onGoogleAdIdRead(String googleAdId);
}
