package fr.taltanix.modules.core.exceptions;

/**
 * Raised when calling a method that MUST be overriden
 */
public class MustImplementMethodException extends RuntimeException {
    /**
     * Thrown by default method bodies that subclasses are expected to override.
     */
    public MustImplementMethodException() {
        super("This Method must be implemented.");
    }
}
