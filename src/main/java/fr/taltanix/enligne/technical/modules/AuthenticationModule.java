/*
 * Runs authentication loading as a module that has no network request of its own. getRequest
 * starts AuthenticationDataProvider with the application context and returns null, and the
 * provider's callbacks report back here. Success is forwarded to the module listener at most once.
 * A failure is recorded on the provider, and nothing is sent to the listener.
 */
package fr.taltanix.enligne.technical.modules;

import android.content.Context;

import fr.taltanix.enligne.datas.AuthenticationDataProvider;
import fr.taltanix.enligne.technical.type.AppModuleType;
import fr.taltanix.modules.authent.components.authentication.listener.OnAppLoadingListener;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModelBuilder;
import fr.taltanix.modules.core.technical.modules.Module;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.utils.network.webservices.BaseRequest;

public class AuthenticationModule implements Module<Void>, OnAppLoadingListener {


    private OnModuleLoadingListener loadingListener;

    /**
     * Guards against repeated onAppLoadingSuccess calls, which would otherwise report the module
     * as loaded more than once.
     */
    private boolean isAlredaySucceeded;

    private Context context;

    public AuthenticationModule(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public BaseRequest<Void> getRequest(OnModuleLoadingListener listener) {
        this.loadingListener = listener;
        AuthenticationDataProvider.INSTANCE.build(context.getApplicationContext(), this);
        return null;
    }

    @Override
    public ModuleType getType() {
        return AppModuleType.LOGIN_TYPE;
    }

    @Override
    public boolean needVolleyRequest() {
        // False because the provider does the loading itself, so a null from getRequest is
        // expected.
        return false;
    }

    @Override
    public void onAppLoadingSuccess() {
        if (isAlredaySucceeded)
            return;
        isAlredaySucceeded = true;
        loadingListener.onModuleLoaded(ModuleCallbackModelBuilder.builder()
                .setModule(this)
                .buildSuccess());
    }

    @Override
    public void onAppLoadingFailed() {
        AuthenticationDataProvider.INSTANCE.setLoadingFailed();
    }
}
