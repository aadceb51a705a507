/*
 * Page load callbacks: start, successful load, and an error with an int code.
 */
package fr.taltanix.modules.core.ui.listeners;

public interface OnWebviewListener {

    public void onPageStarted();

    public void onPageLoaded();

    public void onPageError(int error);
}
