package fr.taltanix.modules.core.ui.activities;

import android.view.MenuItem;

import fr.taltanix.modules.core.ui.abstracts.CoreActivity;
import fr.taltanix.modules.core.ui.layouts.HeaderLayout;

/**
 * Base of the screens with a HeaderLayout: its toolbar is the action bar, with an Up arrow unless
 * the screen shows the header logo instead.
 */
public abstract class HeaderActivity extends CoreActivity {

    /**
     * The header of the screen's layout.
     */
    protected abstract HeaderLayout getHeaderLayout();

    /**
     * Makes the header's toolbar the action bar, with an Up arrow.
     */
    protected void initializeBaseViews() {
        // The action bar must be set first; the next call does nothing while there is none.
        setSupportActionBar(getHeaderLayout().getToolbar());
        setDisplayHomeAsUpEnabled(true);
    }

    protected void setDisplayHomeAsUpEnabled(boolean enabled) {
        // Without an action bar the call is ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    protected void displayHeaderLogo() {
        getHeaderLayout().displayMainLogo();
    }

    protected void setDisplayCashHeader(boolean display) {
        if (display) {
            getHeaderLayout().displayCashHeaderComponent();
        } else {
            getHeaderLayout().hideCashHeaderComponent();
        }
    }

    /**
     * The Up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow's id; it acts as Back, returning to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items get the base handling.
        return super.onOptionsItemSelected(item);
    }
}
