/*
 * Gets the full URL for EXTERNAL links, and the rule's deeplink for DEEPLINK links.
 */
package fr.taltanix.modules.authent.common.listeners;

public interface OpenLinkListener {

    void onWebViewLink(String linkUrl);

    void onDeeplink(String deeplink);
}
