package fr.taltanix.modules.core.common;

import android.app.Activity;
import android.net.Uri;

import fr.taltanix.modules.core.technical.types.DeeplinkType;

/**
 * DeeplinksManager model
 * @param <T>
 */
public abstract class DeeplinksManager<T> {

    /**
     * {@link Activity} parente lançant une requête d'intention.
     */
    protected final Activity parent;

    protected DeeplinksManager(final Activity parent) {
        this.parent = parent;
    }

    /**
     * Method to define the deeplink type from {@link Uri}
     * @param uri
     * @return
     */
    public abstract DeeplinkType<T> findDeeplinkType(final Uri uri);

    /**
     * Resolves a URL to the target T built by the matching DeeplinkType. Returns null when
     * findDeeplinkType() finds no match.
     */
    public T getNextPage(final String url) {
        final Uri uri = Uri.parse(url);
        final DeeplinkType<T> deeplinkType = findDeeplinkType(uri);

        if (deeplinkType != null) {
            return deeplinkType.getDeeplink(parent);
        }

        return null;
    }
}
