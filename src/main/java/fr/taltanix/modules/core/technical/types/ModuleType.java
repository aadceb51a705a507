package fr.taltanix.modules.core.technical.types;

import fr.taltanix.modules.core.technical.modules.ModuleState;

/**
 * Describes one loader module: an id, its position in the loading sequence and how it runs. Orders
 * 0 to 4 are the sequential and blocking modules and 100 is the parallel one, so a new module's
 * order decides where it runs.
 */
public class ModuleType {

    /**
     * SEQUENTIAL MODULES
     */

    /**
     * Module for getting deeplinks
     */
    public final static ModuleType CATALOG_TYPE = new ModuleType("Catalog", 0, ModuleState.sequential);

    /**
     * Module for checking version number for in app update
     */
    public final static ModuleType CHECK_VERSION_TYPE = new ModuleType("CheckVersion", 1, ModuleState.sequential);

    /**
     * Module for getting georestriction results
     */
    public final static ModuleType GEORESTRICTION_TYPE = new ModuleType("Georestriction", 2, ModuleState.sequential);

    /**
     * BLOCKING MODULES
     */

    /**
     * Module for getting CMS data
     */
    public final static ModuleType CMS_TYPE = new ModuleType("Cms", 3, ModuleState.blocking);

    /**
     * Module for getting Interstitial data
     */
    public final static ModuleType INTERSTITIAL_TYPE = new ModuleType("Interstitial", 4, ModuleState.blocking);

    /**
     * PARALLEL MODULES
     */
    /**
     * Module for getting information about all FDJ apps
     */
    public final static ModuleType FDJ_APPLICATIONS_TYPE = new ModuleType("FDJApplications", 100, ModuleState.parallel);


    /** Name of what module is doing */
    public final String id;
    /** Order of module in the loading sequence */
    public final Integer order;
    /** Module state : sequential, parallel or blocking */
    public final ModuleState state;

    /**
     * No checks are made here, and state must be non-null because isSequential and isBlocking
     * dereference it.
     */
    public ModuleType(String id, Integer order, ModuleState state) {
        this.id = id;
        this.order = order;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public ModuleState getState() {
        return state;
    }

    /**
    * If the ModuleType is SEQUENTIAL
    * */
    public Boolean isSequential() {
        // Calls equals on state, so a null state throws here.
        return state.equals(ModuleState.sequential);
    }

    /**
    * If the ModuleType is SEQUENTIAL or BLOCKING
    * */
    public Boolean isBlocking() {
        // Sequential modules also count as blocking, so callers testing isBlocking get true for
        // both kinds.
        return state.equals(ModuleState.sequential) || state.equals(ModuleState.blocking);
    }
}
