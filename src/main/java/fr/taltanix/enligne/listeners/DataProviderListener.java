/*
 * Generic result callback: onSuccess delivers a typed response, and onError delivers a message
 * string.
 */
package fr.taltanix.enligne.listeners;

public interface DataProviderListener<T> {
    void onSuccess(T response);
    void onError(String message);
}
