package fr.taltanix.modules.sdk.callbacks;

import android.graphics.Bitmap;

import fr.taltanix.modules.utils.network.webservices.WSCallback;

/**
 * Callback a utiliser lors d'une requ?te retournant une image
 */
public interface SimpleImageCallback extends WSCallback<Bitmap> {}
