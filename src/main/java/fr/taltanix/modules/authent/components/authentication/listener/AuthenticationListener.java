/*
 * Callbacks raised to the host of the authentication web view; the client shown calls the
 * navigation, login and logout methods from intercepted URLs, while the rest carry user, ticket
 * and credential data.
 */
package fr.taltanix.modules.authent.components.authentication.listener;

import fr.taltanix.modules.authent.common.models.CredentialsAuthenticationSuccess;
import fr.taltanix.modules.authent.common.models.CredentialsUser;
import fr.taltanix.modules.authent.common.models.User;

public interface AuthenticationListener {
    void openSubscription();
    /**
     * Receives the full intercepted URL that matched the profile's account URLs.
     */
    void openAccount(String url);

    void onLoginSuccess();
    void onLogoutSuccess();

    void onSaveUserInfos(User user);
    void onSaveTicket(String ticket);

    void onCredentialsUser(CredentialsUser credentialsUser);
    void onCredentialsAuthenticationSuccess(CredentialsAuthenticationSuccess authenticationSuccess);

    void onRemoteConnected(boolean isConnected);
}
