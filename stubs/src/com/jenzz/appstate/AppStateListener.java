// Stand-in for jenzz AppState (com.jenzz.appstate), which no registry serves; written from the
// app's call sites.
package com.jenzz.appstate;

import android.app.Activity;

/** Told when the app moves to the foreground (with the activity shown) or to the background. */
public interface AppStateListener {

    void onAppDidEnterForeground(Activity activity);

    void onAppDidEnterBackground();
}
