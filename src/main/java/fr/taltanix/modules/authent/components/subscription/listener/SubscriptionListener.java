package fr.taltanix.modules.authent.components.subscription.listener;

/**
 * Interface associée à un {@link fr.taltanix.modules.authent.components.subscription.client.SubscriptionWebViewClient}.
 *
 */
public interface SubscriptionListener {

    void onLoginSuccess();
}
