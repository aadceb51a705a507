package fr.taltanix.modules.authent.common.models;

/**
 * The credentials that the login widget hands over after a login (JSON from its handler), kept
 * encrypted for the fingerprint login and given back to the widget's credentialAuthenticate.
 */
public class CredentialsUser {
    /**
     * Private, with no accessors here, so only reflection-based JSON mapping can fill or read
     * them.
     */
    private String login;
    private String password;
}
