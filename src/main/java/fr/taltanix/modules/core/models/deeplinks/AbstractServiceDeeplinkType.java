/*
 * Base for deeplink types that read their target from content or catalog data, giving subclasses a
 * CMS and a catalog source as final fields set once at construction.
 */
package fr.taltanix.modules.core.models.deeplinks;

import fr.taltanix.modules.core.models.CoreCatalog;
import fr.taltanix.modules.core.models.CoreCms;
import fr.taltanix.modules.core.models.proxy.SimpleCatalogProxy;
import fr.taltanix.modules.core.models.proxy.SimpleCmsProxy;

public abstract class AbstractServiceDeeplinkType {

    protected final CoreCms cms;
    protected final CoreCatalog catalog;

    /**
     * Wires the simple proxy implementations; the two-argument form lets a subclass pass other
     * sources.
     */
    protected AbstractServiceDeeplinkType() {
        this(new SimpleCmsProxy(), new SimpleCatalogProxy());
    }

    protected AbstractServiceDeeplinkType(final CoreCms cms, final CoreCatalog catalog) {
        this.cms = cms;
        this.catalog = catalog;
    }
}
