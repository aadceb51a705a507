package fr.taltanix.modules.core.models;

import com.google.common.base.Optional;

/**
 * Webview paths provided by the CMS. Each one may be absent, so callers need a fallback.
 */
public interface CoreCms {
    /**
     * Routes for FAQ path
     */
    Optional<String> getFaqPath();

    /**
     * Get didactitiel webview path
     */
    Optional<String> getDidactitielPath();

    /**
     * Routes for legacy path
     */
    Optional<String> getLegacyPath();

    /**
     * Contact webview Path
     */
    Optional<String> getContactWebviewPath();

    /**
     * Get the path to responsible gambling webview
     */
    Optional<String> getResponsibleGamblingPath();

    /**
     * Get the path to private life webview
     */
    Optional<String> getPrivateLifePath();
}
