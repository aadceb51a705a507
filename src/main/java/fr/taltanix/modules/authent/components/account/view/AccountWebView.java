package fr.taltanix.modules.authent.components.account.view;

import android.content.Context;
import android.util.AttributeSet;

import fr.taltanix.modules.authent.common.views.BaseWebView;
import fr.taltanix.modules.authent.components.account.client.AccountWebViewClient;

public class AccountWebView extends BaseWebView {
    //region Constructors
    public AccountWebView(Context context) {
        super(context);
    }
    public AccountWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //endregion

    //region Initialization

    /**
     * Custom initialize method where we plug the correct web view client
     */
    @Override
    protected void initializeWebView() {
        super.initializeWebView();

        // The account client replaces the one set by the base initialization, so it must come
        // after super.initializeWebView().
        mWebViewClient = new AccountWebViewClient();
        setWebViewClient(mWebViewClient);
    }
    //endregion
}
