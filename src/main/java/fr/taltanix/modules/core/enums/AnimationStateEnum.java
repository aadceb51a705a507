/*
 * Names two animation states: shown or hidden.
 */
package fr.taltanix.modules.core.enums;

public enum AnimationStateEnum {
    SHOW,
    HIDE
}
