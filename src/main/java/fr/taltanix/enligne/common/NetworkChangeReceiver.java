/*
 * Rechecks connectivity on each received broadcast and updates the error display of the activity
 * it was constructed with.
 */
package fr.taltanix.enligne.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.taltanix.enligne.ui.activities.AbstractBaseActivity;
import fr.taltanix.enligne.ui.activities.AbstractBottomNavigationActivity;
import fr.taltanix.enligne.ui.activities.ErrorActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private Context mContext;

    public NetworkChangeReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        checkConnection(context);
    }

    /**
     * The stored mContext, not the broadcast context, gets the reaction. When offline, a bottom
     * navigation activity shows a snackbar, an ErrorActivity is left as is, and any other context
     * is cast to AbstractBaseActivity, failing with ClassCastException if it is not one. When
     * online, only the snackbar is hidden.
     */
    private void checkConnection(Context context){
        if (!Utils.Companion.isConnected(context)) {
            if(mContext instanceof AbstractBottomNavigationActivity) {
                ((AbstractBottomNavigationActivity)mContext).showSnackBarError(true);
            }else if(!(mContext instanceof ErrorActivity)){
                ((AbstractBaseActivity)mContext).showActivityError(true);
            }
        } else if(mContext instanceof AbstractBottomNavigationActivity){
            ((AbstractBottomNavigationActivity)mContext).hideSnackBarError();
        }
    }
}
