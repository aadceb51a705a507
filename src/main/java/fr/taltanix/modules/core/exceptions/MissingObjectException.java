package fr.taltanix.modules.core.exceptions;

/**
 * Raised when a mandatory property is missing or null during object instanciation
 */
public class MissingObjectException extends RuntimeException {
    /**
     * The message should name the property that is missing.
     */
    public MissingObjectException(String message) {
        super(message);
    }
}
