/*
 * Three callbacks that route a URL to deeplink, internal or external handling.
 */
package fr.taltanix.modules.authent.common.listeners;

public interface UrlCatchListener {

    void onDeeplink(String url);

    void onInternalUrl(String url);

    void onExternalUrl(String url);
}
