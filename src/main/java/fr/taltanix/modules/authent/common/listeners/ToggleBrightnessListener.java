/*
 * Two brightness callbacks: one flips the current state, one sets it explicitly.
 */
package fr.taltanix.modules.authent.common.listeners;

public interface ToggleBrightnessListener {

    void toggleBrightness();

    void toggleBrightness(boolean activate);
}
