package fr.taltanix.modules.authent.common.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import java.io.File;

public class Utils {

    public static int PERMISSION_READ_STORAGE = 1;

    private Utils() {
    }

    /**
     * Checks if an url is a deeplink or not.
     * @param link the url to check
     * @return true if the url is a deeplink
     */
    public static boolean isDeeplink(String link) {
        // The link is parsed on every check; a link with no scheme, or with http, https or
        // tobridge, is not a deeplink.
        return Uri.parse(link).getScheme() != null && !"http".equals(Uri.parse(link).getScheme()) &&
                !"https".equals(Uri.parse(link).getScheme()) && !"tobridge".equals(Uri.parse(link).getScheme());
    }

    /**
     * Return a file chooser.
     * If we want to capture a picture we call the camera.
     * @param activity our application.
     * @param requestCode the activity request code.
     * @return the uri where the captured picture will be stored
     */
    public static Uri lanceFileChooser(Activity activity, int requestCode) {
        try {
            // Every call reuses this folder and names the file by the current millisecond, so two
            // calls within the same millisecond yield the same path.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TmpEmFolder");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }

            String pathFile = imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() +".jpg";
            Uri flUri = Uri.fromFile(new File(pathFile));

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, flUri);

            Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
            chooser.addCategory(Intent.CATEGORY_OPENABLE);
            chooser.setType("*/*");

            Intent chooserIntent = Intent.createChooser(chooser, "Image Chooser");
            // The camera intent is offered beside the content picker, so the returned Uri is only
            // filled when the user takes a photo.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});

            // lancement de l'activite
            activity.startActivityForResult(chooserIntent, requestCode);

            // The permission request comes after the chooser is started, so the first pick can run
            // before storage access is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_READ_STORAGE);
                }
            }
            return flUri;

        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        // Any failure, including a null activity, ends up here and returns null.
        return null;
    }


    /**
     * Call the evaluateJavascript method if we are on API 23 or higher.
     * @param webView WebView of the App
     * @param script Javascript script.
     */
    public static void loadScript(WebView webView, String script) {
        // On older releases the script goes through loadUrl, so it must carry a "javascript:"
        // prefix to run there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }
}
