/*
 * Holds cookie-banner settings set through chained setters and exposes them through getters, so
 * the builder object itself carries the values rather than producing another object; both resource
 * ids start at the -1 sentinel and the text and listener start at null.
 */
package fr.taltanix.modules.core.models.builders;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import fr.taltanix.modules.core.ui.listeners.OnCookieMonsterListener;

public class CookieMonsterBuilder {

    /**
     * Default for both resource-id fields until a setter replaces it.
     */
    protected static final int INVALID_RESOURCE_ID = -1;

    /**
     * Boxed Integer, so a setter can also store null, which replaces the -1 default and is
     * returned as-is by the getter.
     */
    protected Integer mCloseIconResourceId = INVALID_RESOURCE_ID;
    protected Integer mLinkTextResourceId = INVALID_RESOURCE_ID;
    protected String mContentText = null;
    protected OnCookieMonsterListener mListener = null;

    public CookieMonsterBuilder() {
    }

    public CookieMonsterBuilder setCloseIconResourceId(@DrawableRes Integer closeIconResourceId) {
        this.mCloseIconResourceId = closeIconResourceId;
        return this;
    }

    public CookieMonsterBuilder setLinkTextResourceId(@StringRes Integer linkTextResourceId) {
        this.mLinkTextResourceId = linkTextResourceId;
        return this;
    }

    public CookieMonsterBuilder setContentText(String contentText) {
        this.mContentText = contentText;
        return this;
    }

    public CookieMonsterBuilder setListener(OnCookieMonsterListener listener) {
        this.mListener = listener;
        return this;
    }

    public Integer getCloseIconResourceId() {
        return this.mCloseIconResourceId;
    }

    public Integer getLinkTextResourceId() {
        return this.mLinkTextResourceId;
    }

    public String getContentText() {
        return this.mContentText;
    }

    public OnCookieMonsterListener getListener() {
        return this.mListener;
    }
}
