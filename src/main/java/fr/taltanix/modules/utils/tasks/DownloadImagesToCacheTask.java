/*
 * Downloads images with Glide on an AsyncTask background thread and stores each bitmap in
 * ImageDataCache under its URL. Callers build the task with a Context, may attach a listener, then
 * execute it with one or more pools. doInBackground walks every image of every pool,
 * onProgressUpdate passes on the running count of saved images, and onPostExecute signals that the
 * loop has ended.
 */
package fr.taltanix.modules.utils.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import fr.taltanix.modules.utils.cache.ImageDataCache;
import fr.taltanix.modules.utils.listeners.OnDownloadImagesListener;
import fr.taltanix.modules.utils.models.DownloadImage;
import fr.taltanix.modules.utils.models.DownloadImagePool;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class DownloadImagesToCacheTask extends AsyncTask<DownloadImagePool, Integer, Void> {
    private static final String TAG = DownloadImagesToCacheTask.class.getName();

    private Context mContext = null;

    /**
     * Optional: both callbacks check it for null, so a task with no listener still fills the
     * cache.
     */
    private OnDownloadImagesListener mListener = null;

    public DownloadImagesToCacheTask(Context context) {
        mContext = context;
    }

    public void attachOnDownloadImagesListener(OnDownloadImagesListener pListener) {
        mListener = pListener;
    }

    @Override
    protected Void doInBackground(DownloadImagePool... pImagePools) {
        // Counts only saved images, so skipped or failed entries do not advance it; the first
        // saved image reports 0.
        Integer i = 0;

        for (DownloadImagePool pImagePool : pImagePools) {
            for (DownloadImage pDownloadImage : pImagePool.getDownloadImages()) {

                ImageDataCache cache = new ImageDataCache(mContext);
                // Null entries, missing or empty URLs and URLs the cache already holds are
                // skipped, with no download and no progress report.
                if (pDownloadImage == null || pDownloadImage.getUrl() == null || pDownloadImage.getUrl().isEmpty() || cache.containsKey(pDownloadImage.getUrl())) {
                    continue;
                }

                try {
                    RequestOptions mOptions = new RequestOptions().downsample(DownsampleStrategy.NONE).format(DecodeFormat.PREFER_ARGB_8888);

                    // get() blocks this background thread until Glide returns the bitmap at the
                    // image's cache width and height, with no downsampling and ARGB_8888
                    // preferred.
                    FutureTarget<Bitmap> mFiBitmap = Glide.with(mContext).asBitmap().load(pDownloadImage.getUrl()).apply(mOptions).submit(pDownloadImage.getCacheWidth(), pDownloadImage.getCacheHeight());
                    Bitmap mBitmap = mFiBitmap.get();

                    cache.save(pDownloadImage.getUrl(), mBitmap);

                    Timber.tag(TAG).d("url n°%d: %s", i, pDownloadImage.getUrl());
                    this.publishProgress(i);
                    i++;
                } catch (InterruptedException | ExecutionException e) {
                    Timber.tag(TAG).e(e, "Error when downloading image from: %s", pDownloadImage.getUrl());
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null && values != null && values.length >= 1) {
            mListener.onProgressPublish(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void avoid) {
        // Runs on the UI thread once the loop finishes, whether or not any image was saved.
        if (mListener != null) {
            mListener.onDownloadImages();
        }
    }
}
