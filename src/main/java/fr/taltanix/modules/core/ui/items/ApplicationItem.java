package fr.taltanix.modules.core.ui.items;

import android.content.Context;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.utils.ViewHolderFactory;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.ui.factories.ApplicationItemFactory;
import fr.taltanix.modules.core.ui.holders.ApplicationItemViewHolder;
import fr.taltanix.modules.utils.common.IntentUtils;

/**
 * The application item to display in the RecyclerView.
 */
public class ApplicationItem extends AbstractItem<ApplicationItem, ApplicationItemViewHolder> {

    /** The image url. */
    private String mImageUrl;

    /** The application title. */
    private String mTitle;

    /** The application description. */
    private String mDescription;

    /** The application launcher. */
    private String mLauncher;

    /** The application store url. */
    private String mUrl;


    /**
     * Set the image url.
     * @return the application item.
     */
    public ApplicationItem withImage(String urlImage) {
        mImageUrl = urlImage;
        return this;
    }

    /**
     * Set the title.
     * @return the application item.
     */
    public ApplicationItem withTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Set the description.
     * @return the application item.
     */
    public ApplicationItem withDescription(String description) {
        mDescription = description;
        return this;
    }

    /**
     * Set the launcher.
     * @return the application item.
     */
    public ApplicationItem withLauncher(String launcher) {
        mLauncher = launcher;
        return this;
    }

    /**
     * Set the url.
     * @return the application item.
     */
    public ApplicationItem withUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getTitle(){
      return mTitle;
    }

    public String getLauncher(){
        return mLauncher;
    }

    public String getUrl(){
        return mUrl;
    }

    @Override
    public int getType() {
        return R.id.fastadapter_application_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_application_item;
    }

    @Override
    public void bindView(ApplicationItemViewHolder holder) {
        super.bindView(holder);

        // The item view's context is used both for the package check and for Glide, so loads
        // follow that view's lifecycle.
        Context ctx = holder.itemView.getContext();

        holder.getTitle().setText(mTitle);
        holder.getDescription().setText(mDescription);
        // Clears the image left by a recycled holder so it does not show while the new one loads.
        holder.getIcon().setImageBitmap(null);

        // The button reads Open when the launcher package is installed on the device, otherwise
        // Install; mLauncher is passed as given, including null.
        if (IntentUtils.isApplicationByPackageExists(ctx, mLauncher)) {
            holder.getButton().setText(R.string.Open);
        } else {
            holder.getButton().setText(R.string.Install);
        }
        // Cancels any pending load on this recycled view, so a slow earlier request cannot
        // overwrite this item's icon.
        Glide.with(ctx).clear(holder.getIcon());
        Glide.with(ctx).load(mImageUrl).transition(GenericTransitionOptions.with(R.anim.alpha_on)).into(holder.getIcon());
    }

    @Override
    public ViewHolderFactory<? extends ApplicationItemViewHolder> getFactory() {
        // A new factory is created on each call; it builds the ApplicationItemViewHolder for this
        // layout.
        return new ApplicationItemFactory();
    }

}
