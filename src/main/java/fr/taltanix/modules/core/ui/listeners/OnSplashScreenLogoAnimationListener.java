/*
 * Single no-argument callback signalling that a logo animation has finished.
 */
package fr.taltanix.modules.core.ui.listeners;

public interface OnSplashScreenLogoAnimationListener {
	
	public void onAnimationFinished();
}
