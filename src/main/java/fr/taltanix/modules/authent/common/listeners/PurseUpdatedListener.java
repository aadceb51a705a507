/*
 * Notified by BaseWebViewClient.manageBridge when a navigated URL contains "purseUpdated".
 */
package fr.taltanix.modules.authent.common.listeners;

public interface PurseUpdatedListener {
    void onPurseUpdated();
}
