/*
 * No-argument callback that ErrorRetryActionView fires when its retry button is clicked.
 */
package fr.taltanix.modules.core.ui.listeners;

public interface OnRetryActionClickListener {
    public void onRetryAction();
}
