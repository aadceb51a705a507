package fr.taltanix.modules.core.exceptions;

/**
 * Raised when trying to get instance of a module before setting active property to true
 */
public class ActivationNeededBeforeUseException extends RuntimeException {

    /**
     * The module name is inserted into the message so the error shows which feature was used
     * before being activated.
     */
    public ActivationNeededBeforeUseException(String module) {
        super("You must activate " + module + " feature before use it !");
    }
}
