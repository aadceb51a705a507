/*
 * Shows a list of applications that an ApplicationsPresenter supplies, as a grid on tablets and a
 * vertical list otherwise, through a FastItemAdapter. onCreate binds the views, builds the
 * adapter, attaches this activity as the presenter's view, initializes the presenter and shows the
 * progress bar. The presenter's callbacks onRenderApplications, onError and onTimeout each hide
 * that bar again. Tapping an item's button goes to the presenter's clickOnApplication, and the
 * view callbacks onOpenApplication and onDownloadApplication answer with dialogs. The resume,
 * pause and destroy lifecycle steps are forwarded to the presenter.
 */
package fr.taltanix.modules.core.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.helpers.ClickListenerHelper;
import com.mikepenz.itemanimators.SlideDownAlphaAnimator;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.common.SimpleDialogUtils;
import fr.taltanix.modules.core.presenters.ApplicationsPresenter;
import fr.taltanix.modules.core.ui.holders.ApplicationItemViewHolder;
import fr.taltanix.modules.core.ui.items.ApplicationItem;
import fr.taltanix.modules.core.ui.layouts.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplicationsActivity extends HeaderActivity implements ApplicationsPresenter.View {

    /**
     * Column counts for the tablet grid, picked by getNbColumn: 3 in landscape and 2 in portrait.
     */
    protected static final int             NB_COL_GRID_TABLET_LANDSCAPE = 3;
    protected static final int             NB_COL_GRID_TABLET_PORTRAIT = 2;
    protected              HeaderLayout    mHeaderLayout                = null;
    protected              RecyclerView    mRecyclerView                = null;
    protected              ProgressBar     mProgressBar                 = null;
    protected              SimpleDialogUtils mDialogUtils;
    protected FastItemAdapter<ApplicationItem> mFastItemAdapter;
    protected ClickListenerHelper<ApplicationItem> mClickListenerHelper;
    protected ApplicationsPresenter mApplicationsPresenter = null;
    /**
     * The one list object given to the adapter. It is added empty in initializeApplicationsViews,
     * then cleared, refilled and passed to set on each render.
     */
    protected List<ApplicationItem> mApplications = null;


    /**
     * Creates the presenter and the empty list here so both exist before onCreate uses them. The
     * adapter and the dialog helper are only built in onCreate.
     */
    public ApplicationsActivity() {
        mFastItemAdapter = null;
        mDialogUtils = null;
        mApplicationsPresenter = new ApplicationsPresenter();
        mApplications = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressBar = findViewById(R.id.applications_loader);
        mHeaderLayout = findViewById(R.id.applications_header_container);
        mRecyclerView = findViewById(R.id.applications_recycler_view);

        // Dialog helper named after the configured app name. The open and download dialogs both
        // use it.
        mDialogUtils = new SimpleDialogUtils(getConfiguration().getAppName());

        initializeBaseViews();

        setTitle(getString(R.string.applications_title));

        // Must run before withSavedInstanceState and before the presenter starts, because both
        // that call and onRenderApplications dereference mFastItemAdapter.
        initializeApplicationsViews();

        mFastItemAdapter.withSavedInstanceState(savedInstanceState);

        // The view is attached before initialize so the presenter has a target for its callbacks.
        mApplicationsPresenter.setView(this);
        mApplicationsPresenter.withCurrentVersion(getConfiguration().getCurrentVersion());
        mApplicationsPresenter.initialize();

        // Stays visible until a render, error or timeout callback hides it. onStop also hides it.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mApplicationsPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mApplicationsPresenter.pause();
    }

    @Override
    protected HeaderLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_applications;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state into outState and returns the bundle, which is then handed
        // on to super.
        super.onSaveInstanceState(mFastItemAdapter.saveInstanceState(outState));
    }

    @Override
    protected void onStop() {
        super.onStop();

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mApplicationsPresenter.destroy();
    }

    @Override
    public void onRenderApplications(final List<ApplicationItem> applications) {
        // The list is cleared at once, but the refill and the adapter update wait 50 ms on a
        // Handler tied to the calling thread's looper.
        mApplications.clear();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mApplications.addAll(applications);
                // set replaces the adapter's whole content with the refilled list, so items from
                // earlier renders do not pile up.
                mFastItemAdapter.set(mApplications);

                mProgressBar.setVisibility(View.GONE);
            }
        }, 50);
    }

    @Override
    public void onError() {
        mProgressBar.setVisibility(View.GONE);

        Toast.makeText(ApplicationsActivity.this, R.string.error_blocking_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeout() {
        mProgressBar.setVisibility(View.GONE);

        Toast.makeText(ApplicationsActivity.this, R.string.error_retry_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onOpenApplication(final Intent intent, final ApplicationItem applicationItem) {
        // The confirmation text names both this app and the target application's title. The
        // buttons are labelled "Ouvrir" (open) and "Annuler" (cancel).
        String message = String.format("L'application %s souhaite ouvrir l'application %s.", getConfiguration().getAppName(), applicationItem.getTitle());

        mDialogUtils.showYesNoAlertDialog(this,
                R.style.alert_dialog,
                message,
                "Ouvrir",
                "Annuler",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent only starts on "Ouvrir"; "Annuler" just dismisses the dialog. An
                        // application without a launch intent gives none, and nothing is started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onDownloadApplication(final ApplicationItem applicationItem) {
        // Downloading just hands the item's URL to the external-link dialog.
        mDialogUtils.goToExternalUrlAlertDialog(this, R.style.alert_dialog, applicationItem.getUrl());
    }

    protected int getNbColumn() {
        return isLandscape() ? NB_COL_GRID_TABLET_LANDSCAPE : NB_COL_GRID_TABLET_PORTRAIT;
    }

    protected RecyclerView.LayoutManager buildLayoutManager() {
        // Tablets get a grid with getNbColumn columns, so a landscape tablet shows 3 per row.
        // Other devices get a single vertical column whatever the orientation.
        if(isTablet()) {
            return new GridLayoutManager(this, getNbColumn());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        return linearLayoutManager;
    }

    protected FastAdapter.OnCreateViewHolderListener getViewHolderListener() {
        return new FastAdapter.OnCreateViewHolderListener() {
            @Override
            public RecyclerView.ViewHolder onPreCreateViewHolder(ViewGroup parent, int viewType) {
                // Builds the holder from the item type the adapter registered for this viewType.
                return mFastItemAdapter.getTypeInstance(viewType).getViewHolder(parent);
            }

            @Override
            public RecyclerView.ViewHolder onPostCreateViewHolder(final RecyclerView.ViewHolder viewHolder) {
                // Only holders of type ApplicationItemViewHolder get a listener, and it is on
                // their button, not on the whole row. The click passes the bound item and this
                // activity to the presenter.
                if(viewHolder instanceof ApplicationItemViewHolder) {
                    mClickListenerHelper.listen(viewHolder, ((ApplicationItemViewHolder) viewHolder).getButton(), new ClickListenerHelper.OnClickListener<ApplicationItem>() {
                        @Override
                        public void onClick(View v, int pPosition, ApplicationItem pItem) {
                            mApplicationsPresenter.clickOnApplication(ApplicationsActivity.this, pItem);
                        }
                    });

                }

                return viewHolder;
            }
        };
    }

    protected void initializeApplicationsViews() {
        mFastItemAdapter = new FastItemAdapter<>();
        // The click helper has to wrap the adapter before any view holder is created, because
        // onPostCreateViewHolder calls it.
        mClickListenerHelper = new ClickListenerHelper<>(mFastItemAdapter);

        mFastItemAdapter.withOnCreateViewHolderListener(getViewHolderListener());

        // The layout manager is chosen once, here, from the device type and orientation at that
        // moment.
        mRecyclerView.setLayoutManager(buildLayoutManager());
        mRecyclerView.setAdapter(mFastItemAdapter);
        mRecyclerView.setItemAnimator(new SlideDownAlphaAnimator());

        mFastItemAdapter.add(mApplications);

    }

}
