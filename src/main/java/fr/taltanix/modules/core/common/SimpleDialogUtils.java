package fr.taltanix.modules.core.common;

import fr.taltanix.modules.utils.common.DialogUtils;

/**
 * Implémentation simple de {@link DialogUtils} fournissant le nom de l'application.
 *
 */
public class SimpleDialogUtils extends DialogUtils {

    /**
     * Returned unchanged by getAppName(), so a null here is passed through as is.
     */
    private final String appName;

    public SimpleDialogUtils(final String appName) {
        this.appName = appName;
    }

    @Override
    protected String getAppName() {
        return this.appName;
    }
}
