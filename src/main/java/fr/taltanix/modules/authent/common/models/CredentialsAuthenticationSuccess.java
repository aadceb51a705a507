package fr.taltanix.modules.authent.common.models;

/**
 * What the login widget answers (JSON) when a login with stored credentials succeeds.
 */
public class CredentialsAuthenticationSuccess {
    /**
     * Private, with no accessor here, so only reflection-based JSON mapping can fill or read it.
     */
    private String ticket;
}
