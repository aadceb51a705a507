// Stand-in for the Accengage A4S SDK (com.ad4screen.sdk), which no registry serves; written from
// the app's call sites.
package com.ad4screen.sdk.service.modules.push.model;

import android.content.Context;
import android.os.Bundle;

/**
 * An Accengage push, parsed from its payload Bundle. Payload keys:
 * <ul>
 * <li>"a4sid": the message's tracking id, required;</li>
 * <li>"a4ssysid": the notification's system id, a number; defaults to a value derived from the
 * tracking id;</li>
 * <li>"a4surl": the target the notification opens, optional;</li>
 * <li>"a4sbutton": the position of the clicked button, a number; when present the push is a button
 * click and its target is "button#&lt;position&gt;";</li>
 * <li>"a4sdestructive": whether a click removes the notification; "true"/"false" text is turned
 * into a boolean in {@link #getPayload()}.</li>
 * </ul>
 * Values may be numbers or text, as pushes arrive as text.
 */
public class PushMessage {

    private static final String KEY_TRACKING_ID = "a4sid";
    private static final String KEY_SYSTEM_ID = "a4ssysid";
    private static final String KEY_TARGET = "a4surl";
    private static final String KEY_BUTTON = "a4sbutton";
    private static final String KEY_DESTRUCTIVE = "a4sdestructive";
    private static final String BUTTON_TARGET_PREFIX = "button#";

    private final Bundle payload;
    private final String trackingId;
    private final int systemId;
    private final String target;
    private final boolean buttonClick;

    /**
     * Parses the payload. The context is accepted for the SDK's contract; parsing does not need it.
     *
     * @throws ParseException if the bundle is null, has no tracking id or has a malformed number
     */
    public PushMessage(Context context, Bundle bundle) throws ParseException {
        if (bundle == null) {
            throw new ParseException("push payload is null");
        }
        Object id = bundle.get(KEY_TRACKING_ID);
        if (id == null || id.toString().trim().isEmpty()) {
            throw new ParseException("push payload has no " + KEY_TRACKING_ID);
        }
        trackingId = id.toString().trim();
        systemId = readInt(bundle, KEY_SYSTEM_ID, trackingId.hashCode() & Integer.MAX_VALUE);

        Integer button = bundle.containsKey(KEY_BUTTON) ? readInt(bundle, KEY_BUTTON, 0) : null;
        buttonClick = button != null;
        if (buttonClick) {
            target = BUTTON_TARGET_PREFIX + button;
        } else {
            Object url = bundle.get(KEY_TARGET);
            target = url == null ? null : url.toString();
        }

        payload = new Bundle(bundle);
        Object destructive = payload.get(KEY_DESTRUCTIVE);
        if (destructive instanceof String) {
            payload.putBoolean(KEY_DESTRUCTIVE, Boolean.parseBoolean(((String) destructive).trim()));
        }
    }

    public String getTarget() {
        return target;
    }

    public boolean isButtonClick() {
        return buttonClick;
    }

    public Bundle getPayload() {
        return payload;
    }

    public int getSystemId() {
        return systemId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    @Override
    public String toString() {
        return "PushMessage{trackingId=" + trackingId + ", systemId=" + systemId + ", target=" + target
                + ", buttonClick=" + buttonClick + "}";
    }

    private static int readInt(Bundle bundle, String key, int defaultValue) throws ParseException {
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new ParseException("push payload has a malformed " + key + ": " + value, e);
        }
    }

    /** The payload cannot be read as an Accengage push. */
    public static class ParseException extends Exception {

        private static final long serialVersionUID = 1L;

        public ParseException(String message) {
            super(message);
        }

        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
