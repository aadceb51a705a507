/*
 * Declares the app's custom permission names as string constants, each prefixed with the package
 * name, in a nested permission class that other code can reference.
 */
package fr.taltanix.enligne;

public final class Manifest {
    public static final class permission {
        public static final String A4S_READ_DATABASE = "fr.taltanix.enligne.provider.A4S_READ_DATABASE";
        public static final String A4S_SEND = "fr.taltanix.enligne.permission.A4S_SEND";
        public static final String A4S_WRITE_DATABASE = "fr.taltanix.enligne.provider.A4S_WRITE_DATABASE";
        public static final String C2D_MESSAGE = "fr.taltanix.enligne.permission.C2D_MESSAGE";
    }
}
