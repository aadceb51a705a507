/*
 * Two refocus modes, SESSION and WEBSERVICES, as a plain enum with no behavior.
 */
package fr.taltanix.modules.core.enums;

public enum RefocusModeEnum {
    SESSION,
    WEBSERVICES
}
