/*
 * Checks that the external-link dialog built by SimpleDialogUtils, once its positive button is
 * clicked, starts an ACTION_VIEW intent whose data is a document-viewer address with embedded=true
 * and the PDF's URL as its url parameter. The activity is a plain AppCompatActivity that
 * Robolectric builds for each test instance, under a bare Application as configured.
 */
package fr.taltanix.modules.core.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import android.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import fr.taltanix.modules.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleDialogUtilsTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void externalPdfLinksOpenThroughTheDocumentViewer() {
        AlertDialog dialog = new SimpleDialogUtils("En ligne").goToExternalUrlAlertDialog(activity, R.style.alert_dialog, "https://www.example.org/rules.pdf");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so any work the click posted has run before
        // the started intent is read.
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://www.example.org/rules.pdf", opened.getDataString());
    }
}
