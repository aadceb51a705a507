/*
 * Callback contract with one no-argument method for signalling a successful logout.
 */
package fr.taltanix.modules.authent.common.listeners;

public interface LogoutListener {

    void onLogoutSuccess();
}
