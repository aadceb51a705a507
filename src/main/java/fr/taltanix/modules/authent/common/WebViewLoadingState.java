/*
 * Names the four loading states a web view can be in.
 */
package fr.taltanix.modules.authent.common;

public enum WebViewLoadingState {
    NOT_LOADED,
    IS_LOADING,
    FAILED_LOADING,
    SUCCESFULLY_LOADED;
}
