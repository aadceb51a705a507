/*
 * Checked exception with no message, so callers must catch or declare it.
 */
package fr.taltanix.modules.core.exceptions;

public class MalformedUrlException extends Exception {


    public MalformedUrlException() {
        super();
    }

}
