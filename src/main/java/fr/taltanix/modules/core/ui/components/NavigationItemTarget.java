/*
 * Receives a bitmap that Glide loaded for a navigation menu icon and stores it in the image cache
 * under its url. If a menu item has been attached, the bitmap is also set as that item's icon. The
 * menu item can be attached after the target is created; a bitmap that arrives before that is
 * cached but not shown.
 */
package fr.taltanix.modules.core.ui.components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import fr.taltanix.modules.utils.cache.ImageDataCache;

import timber.log.Timber;

public class NavigationItemTarget extends SimpleTarget<Bitmap> {

  private static final String TAG = NavigationItemTarget.class.getName();

  private final Resources resources;
  private final ImageDataCache imageDataCache;
  private final String url;

  private MenuItem menuItem;

  public NavigationItemTarget(Resources resources, ImageDataCache imageDataCache, String url) {
    this.resources = resources;
    this.imageDataCache = imageDataCache;
    this.url = url;
  }

  public void setMenuItem(MenuItem menuItem) {
    this.menuItem = menuItem;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
    Timber.tag(TAG).d( "Navigation icon ready");
    BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, resource);
    imageDataCache.save(url, resource);
    if(menuItem != null) {
      menuItem.setIcon(bitmapDrawable);
    }
  }
}
