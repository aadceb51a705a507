/*
 * Base for providers that serve a typed result from a shared JSON cache keyed by getTypeId, and
 * fetch it through a module when it is absent or a refresh is forced. The provider passes itself
 * to the module as the loading listener. When loading completes, it reads the data back from the
 * cache rather than from the callback model and runs it through manage before notifying the stored
 * listener. Subclasses supply the module and the cache key, and they may override manage to
 * reshape the data.
 */
package fr.taltanix.enligne.datas;

import android.os.Parcelable;

import fr.taltanix.enligne.listeners.DataProviderListener;
import fr.taltanix.enligne.technical.modules.AbstractMifyModule;
import fr.taltanix.modules.core.listeners.OnModuleLoadingListener;
import fr.taltanix.modules.core.technical.models.ModuleCallbackModel;
import fr.taltanix.modules.utils.cache.JsonDataCache;
import fr.taltanix.modules.utils.models.ParcelableList;

public abstract class AbstractDataProvider<T> implements OnModuleLoadingListener {

    protected DataProviderListener<T> mListener;
    /**
     * True until a module load completes, and true again after clean.
     */
    private boolean isCleaned = true;

    protected abstract AbstractMifyModule getModule(Object... params);

    public abstract String getTypeId();

    /**
     * The listener is stored before anything else, so the module callbacks can reach it. A cache
     * hit answers synchronously, and a ParcelableList is unwrapped to its inner list before the
     * unchecked cast to T. On a hit with no listener, manage is not run at all.
     */
    public void getAsync(DataProviderListener<T> listener, boolean forceRefresh, Object... params) {
        this.mListener = listener;

        final Parcelable parcelable = JsonDataCache.getInstance().read(getTypeId());

        if(null != parcelable && ! forceRefresh) {
            if (parcelable instanceof ParcelableList) {
                if (null != this.mListener) {
                    this.mListener.onSuccess(manage((T) ((ParcelableList) parcelable).getList()));
                }
            }else{
                if (null != this.mListener) {
                    this.mListener.onSuccess(manage((T) parcelable));
                }
            }
        }
        else{
            getModule(params).getRequest(this);
        }
    }

    /**
     * Returns 0 when nothing is cached for this id; otherwise it expects the cached entry to be a
     * ParcelableList.
     */
    public int getCount() {
        final ParcelableList parcelableList = (ParcelableList) JsonDataCache.getInstance().read(getTypeId());

        return null == parcelableList ? 0 : parcelableList.getList().size();
    }

    /**
     * Identity by default; subclasses filter or reshape here, and it runs on both the cache-hit
     * path and the load path.
     */
    public T manage(T data) {
        return data;
    }

    @Override
    public void onModuleLoaded(ModuleCallbackModel callbackModel) {
        // manage still runs when no listener is set, so subclasses that transform the cached
        // models in place do so even without a listener.
        isCleaned = false;
        final Parcelable parcelable = JsonDataCache.getInstance().read(getTypeId());

        if (parcelable instanceof ParcelableList) {
            if (null != this.mListener) {
                this.mListener.onSuccess(manage((T) ((ParcelableList) parcelable).getList()));
            }else{
                manage((T) ((ParcelableList) parcelable).getList());
            }
        }else{
            if (null != this.mListener) {
                this.mListener.onSuccess(manage((T) parcelable));
            }else{
                manage((T) parcelable);
            }
        }
    }

    @Override
    public void onModuleError(ModuleCallbackModel callbackModel) {
        // The cache is left untouched, and the listener only receives a fixed message.
        if (null != this.mListener) {
            this.mListener.onError("Error");
        }
    }

    @Override
    public void onModuleTimeout(ModuleCallbackModel callbackModel) {
        if (null != this.mListener) {
            this.mListener.onError("TimeOut");
        }
    }

    /**
     * Storing null under the id makes the next getAsync miss the cache and fetch again.
     */
    public void clean() {
        isCleaned = true;
        JsonDataCache.getInstance().save(getTypeId(), (Parcelable) null);
    }

    public boolean isCleaned() {
        return isCleaned;
    }

    public DataProviderListener<T> getDataProviderListener() {
        return this.mListener;
    }

    public void setDataProviderListener(DataProviderListener<T> listener) {
        this.mListener = listener;
    }

}
