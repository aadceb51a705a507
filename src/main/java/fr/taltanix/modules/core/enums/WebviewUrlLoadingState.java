/*
 * Tracks one of four web view URL load states: not loaded, loading, failed or loaded.
 */
package fr.taltanix.modules.core.enums;

public enum WebviewUrlLoadingState {
    NOT_LOADED,
    IS_LOADING,
    FAILED_LOADING,
    SUCCESFULLY_LOADED,
}
