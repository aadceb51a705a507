package fr.taltanix.modules.core.technical.modules;

/**
 * state of Module
 */
public enum ModuleState {
    /**
     * Constant names are lower case, so code that matches them by name must use the exact case.
     */
    sequential,
    blocking,
    parallel
}
