/*
 * Fingerprint callback contract that pairs the tryEncrypt and tryDecrypt triggers with the
 * onEncrypt, onDecrypt, onError and onCancel outcomes, plus a boolean authenticate by user
 * identifier.
 */
package fr.taltanix.enligne.listeners;

public interface FingerprintListener {

    void onEncrypt();

    void onDecrypt();

    void onError();

    void onCancel();

    boolean authenticate(String userIdentifier);

    void tryEncrypt();

    void tryDecrypt();
}
