/*
 * Callback pair for close and link presses, each reporting consumption.
 */
package fr.taltanix.modules.core.ui.listeners;

import android.view.View;

public interface OnCookieMonsterListener {
    public boolean onCookieMonsterCloseClick(View v);
    public boolean onCookieMonsterLinkClick(View v);
}
