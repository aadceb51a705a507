/*
 * Keeps the analytics session in a private SharedPreferences file as two values: a session id
 * string and a last-used time stamp in milliseconds. One editor, created in the constructor, is
 * shared by every write, and each write commits synchronously. isValidSession reads both values,
 * so a session counts only once both an id and a recent time stamp are stored.
 */
package com.dorvarix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarix.utils.Utils;

public class S4MUserSession {
    private static final String SHARED = "S4M_User_Preferences";

    // Session
    public static final int SESSION_LIFE_TIME = 300000; // 5 minutes default, in milliseconds
    public static final String USER_SESSION_ID = "session_id";
    public static final String USER_SESSION_TIME_STAMP = "session_time_stamp";

    // User
    public static final String USER_ID = "IdUser";
    public static final String USER_FB_ID = "fbIdUser";
    public static final String USER_TWITTER_ID = "twitterIdUser";
    public static final String USER_NAME = "NameUser";
    public static final String USER_EMAIL = "emailUser";
    public static final String USER_IMAGE_URL = "imageUser";
    public static final String USER_ALERT_STATE = "alertUser";

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    public S4MUserSession(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    /**
     * Only the session id and time stamp are stored; the user fields passed in are not written.
     * The time stamp is parsed and written as a long, as the other methods read and write it
     * under the same key.
     */
    public void storeUserSession(String sessionId, String timeStamp, String userId, String UsernameTwitter, String userEmail, String userPicture, String FacebookId) {
        editor.putString(USER_SESSION_ID, sessionId);
        if (timeStamp == null)
            editor.remove(USER_SESSION_TIME_STAMP);
        else
            editor.putLong(USER_SESSION_TIME_STAMP, Long.parseLong(timeStamp));
        editor.commit();
    }

    public void resetUserSession() {
        editor.putString(USER_SESSION_ID, null);
        // -1 is also the default that getLastUsedSession returns for a missing key, and
        // isValidSession rejects it.
        editor.putLong(USER_SESSION_TIME_STAMP, -1);
        editor.commit();
    }

    public String getUserSessionId() {
        return sharedPref.getString(USER_SESSION_ID, null);
    }

    public long getLastUsedSession() {
        return sharedPref.getLong(USER_SESSION_TIME_STAMP, -1);
    }

    public void setLastUsedSession(long timeStamp) {
        if (editor == null)
            return;
        editor.putLong(USER_SESSION_TIME_STAMP, timeStamp);
        editor.commit();
    }

    public void setUserSessionId(String sessionId) {
        if (editor == null)
            return;
        editor.putString(USER_SESSION_ID, sessionId);
        editor.commit();
    }

    /**
     * A lifetime of zero or less falls back to 300000 ms. Example: last use 200000 ms ago gives
     * true; 300000 ms or more gives false, since the test is strictly less than.
     */
    public boolean isValidSession(int maxSessionLifeTime) {
        String session = getUserSessionId();
        int lifetime = maxSessionLifeTime <= 0 ? SESSION_LIFE_TIME : maxSessionLifeTime;

        if (session == null || session.length() <= 0)
            return false;
        long lastUsed = getLastUsedSession();
        if (lastUsed != -1 && ((System.currentTimeMillis() - lastUsed) < lifetime)) {
            return true;
        }
        return false;
    }

    public void initUserSession() {
        // Only the id is set here; the time stamp is untouched, so isValidSession stays false
        // until setLastUsedSession stores a recent time.
        String session_id = Utils.SHA1FromEmpty();
        if (session_id != null) {
            setUserSessionId(session_id);
        }
    }
}
