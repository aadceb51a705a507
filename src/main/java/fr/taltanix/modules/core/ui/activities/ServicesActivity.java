/*
 * Hosts a list of services in the services_list container and swaps detail fragments into the same
 * slot, inside a header layout taken from base_activity_services. onCreate looks up the header
 * before initializeBaseViews runs. It adds the list fragment only on a fresh start whose intent
 * lacks the private-life flag; after recreation the fragment manager restores what was shown. A
 * detail fragment replaces the list and may go on the back stack. Both the home button and the
 * back key pop that stack first, and finish or fall back to default back handling only when it is
 * empty.
 */
package fr.taltanix.modules.core.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.ui.abstracts.CoreFragment;
import fr.taltanix.modules.core.ui.fragments.ServiceListFragment;
import fr.taltanix.modules.core.ui.layouts.HeaderLayout;

public abstract class ServicesActivity extends HeaderActivity {

  protected HeaderLayout headerLayout = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getHeaderLayout returns this field, so it is assigned before initializeBaseViews runs.
    headerLayout = findViewById(R.id.base_services_container);
    initializeBaseViews();
    if (savedInstanceState == null &&
        !getIntent().getBooleanExtra("fr.taltanix.modules.core.services_private_life_key", false)) {
      setServiceListFragment();
    }
  }

  protected void setServiceListFragment() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    CoreFragment serviceListFragment = buildServicesFragment();
    ft.replace(R.id.services_list, serviceListFragment);
    ft.commit();
  }

  /**
   * Subclasses can override this to put a different CoreFragment in the list slot.
   */
  protected CoreFragment buildServicesFragment() {
    return new ServiceListFragment();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      // Home pops one stacked detail fragment when there is one; the activity is closed only on an
      // empty back stack.
      if (!isFragmentPopped()) {
        finish();
      }
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    if (!isFragmentPopped()) {
      super.onBackPressed();
    }
  }

  /**
   * Pop the top most fragment in the history stack
   *
   * @return true if the fragment was popped off, false if the back stack was empty
   */
  protected boolean isFragmentPopped() {
    // popBackStack is asynchronous, so the pop happens after this returns; true only reports that
    // an entry existed when it was requested.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      // pop fragment from the stack
      getSupportFragmentManager().popBackStack();
      return true;
    }
    return false;
  }

  public void pushServiceDetailFragment(Fragment serviceDetailFragment, boolean shouldPushOnStack) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Replaces whatever occupies the list slot; without addToBackStack, back cannot return to the
    // fragment that was replaced.
    ft.replace(R.id.services_list, serviceDetailFragment);
    if (shouldPushOnStack) {
      ft.addToBackStack(null);
    }
    ft.commit();

  }

  @Override
  protected HeaderLayout getHeaderLayout() {
    return headerLayout;
  }

  @Override
  public Integer getLayoutId() {
    return R.layout.base_activity_services;
  }
}
