/*
 * Four lowercase upgrade-mode constants, so name() yields lowercase text such as force.
 */
package fr.taltanix.modules.core.enums;

public enum UpgradeModeEnum {
    force,
    info,
    maintenance,
    unknown
}
