package fr.taltanix.modules.utils.common;

/**
 * The basic utils class which contains helpers methods
 */
public class BasicUtils {

    /**
     * Hide the public default constructor is restricted
     */
    private BasicUtils() {
        throw new AssertionError();
    }

    /**
     * Helper to know if an object is null
     *
     * @param object the object to test
     * @return true if null otherwise false
     */
    public static synchronized boolean isNull(Object object) {
        // Synchronized adds a lock per call while the result depends only on the argument.
        return object == null;
    }
}
