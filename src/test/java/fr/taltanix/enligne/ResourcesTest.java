package fr.taltanix.enligne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void splashLayoutHoldsTheViewsItsBinderFinds() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.activity_splash_screen, null);

        assertTrue(root.findViewById(R.id.sac_layout) instanceof ConstraintLayout);
        assertTrue(root.findViewById(R.id.sac_logo_image) instanceof ImageView);
        assertTrue(root.findViewById(R.id.sac_progress) instanceof ProgressBar);
        assertTrue(root.findViewById(R.id.sac_version_text) instanceof TextView);
        assertTrue(root.findViewById(R.id.sac_inpes_text) instanceof TextView);
    }

    @Test
    public void numbersWrittenInTheCodeKeepTheirResources() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(0x7f0a0062, R.id.awe_container);
        assertEquals(0x7f0a0302, R.id.loader_image);
        assertEquals("awe_container", app.getResources().getResourceEntryName(2131361890));
        assertEquals(androidx.core.R.attr.font, app.getResources().getIdentifier("font", "attr", app.getPackageName()));
        assertEquals(androidx.core.R.layout.notification_action,
                app.getResources().getIdentifier("notification_action", "layout", app.getPackageName()));
    }
}
