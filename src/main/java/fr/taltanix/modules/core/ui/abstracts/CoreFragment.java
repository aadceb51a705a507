package fr.taltanix.modules.core.ui.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;

import fr.taltanix.modules.core.datas.values.SharedPrefValue;

import io.fabric.sdk.android.Fabric;

/**
 * Base fragment that inflates its layout, starts crash reporting and gives access to the
 * configuration and shared preferences of the hosting CoreActivity.
 */
public abstract class CoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the view to the container.
        View view = layoutInflater.inflate(getLayoutResource(), container, false);

        // getActivity is dereferenced here, so this needs an attached activity.
        Fabric.with(getActivity().getApplicationContext(), new Crashlytics());

        // Subclasses get the inflated view before it is returned.
        initialize(view);

        return view;
    }

    protected abstract int getLayoutResource();
    protected abstract void initialize(View view);//traitement après l'initialisation de la View

    public Boolean isTablet() {
        // Outside a CoreActivity the configuration can't be read, so these fall back to false.
        if (getActivity() instanceof CoreActivity) {
            return ((CoreActivity) getActivity()).getConfiguration().isTablet();
        } else {
            return false;
        }
    }

    public Boolean isTabletForTracking() {
        if (getActivity() instanceof CoreActivity) {
            return ((CoreActivity) getActivity()).getConfiguration().isTabletForTracking();
        } else {
            return false;
        }
    }

    public Boolean isLandscape() {
        if (getActivity() instanceof CoreActivity) {
            return ((CoreActivity) getActivity()).getConfiguration().isLandscape();
        } else {
            return false;
        }
    }

    /**
    * To get app version
    * */
    public String getCurrentVersion() {
        if (getActivity() instanceof CoreActivity) {
            return ((CoreActivity) getActivity()).getConfiguration().getCurrentVersion();
        } else {
            // Fallback version used when the host is not a CoreActivity.
            return "1.0";
        }
    }

    /**
    * To set Activity Title
    * */
    protected void setTitle(String title) {
        // Throws when the fragment is detached, since getActivity is then null.
        getActivity().setTitle(title);
    }

    /**
     * Method used to save a SharedPrefValue instance into the app shared preferences
     *
     * @param SharedPrefValue
     *            The SharedPrefValue instance to save
     */
    protected void saveToSharedPreferences(SharedPrefValue SharedPrefValue) {
        // Uses the activity's preference file key so fragment and activity share the same stored
        // values. getContext must be non-null.
        SharedPrefValue.setSharedPreferences(getContext().getSharedPreferences(CoreActivity.SHARED_PREFERENCE_FILE_KEY,
                Context.MODE_PRIVATE));
        SharedPrefValue.saveSharedPrefValue();
    }

    /**
     * Method used to retrieve a SharedPrefValue value from the app shared preferences
     *
     * @param SharedPrefValue
     *            The SharedPrefValue instance to read
     * @return The value retrieved
     */
    protected <T> T getFromSharedPreferences(SharedPrefValue<T> SharedPrefValue) {
        SharedPrefValue.setSharedPreferences(getContext().getSharedPreferences(CoreActivity.SHARED_PREFERENCE_FILE_KEY,
                Context.MODE_PRIVATE));
        return SharedPrefValue.getSharedPrefValue();
    }

}
