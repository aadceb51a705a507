/*
 * Adds two extra notifications, progress and catalog, to the core module-finished callback, and
 * implementers must handle both.
 */
package fr.taltanix.enligne.listeners;

import fr.taltanix.modules.core.listeners.OnModuleFinishedListener;

public interface CustomOnModuleFinishedListener extends OnModuleFinishedListener {
    void progress();
    void catalog();
}
