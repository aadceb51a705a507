/*
 * Checks under Robolectric that resource IDs written as numbers still resolve. It tests two
 * literal IDs by entry name, then reads the androidx.core R source as text and compares each int
 * field with the ID the app's resource table gives for the same type and name.
 */
package fr.taltanix.enligne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void numbersWrittenInTheCodeKeepTheirResources() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("awe_container", app.getResources().getResourceEntryName(2131361890));
        assertEquals("loader_image", app.getResources().getResourceEntryName(2131362562));

        // every value of the frozen androidx.core R names the same resource in the app's table
        String frozen = new String(Files.readAllBytes(Paths.get("src/main/java/androidx/core/R.java")), StandardCharsets.UTF_8);
        // Captures each nested class name and its text up to the next "private", so group(2) holds
        // that class's fields.
        Matcher type = Pattern.compile("class (\\w+) \\{(.*?)private", Pattern.DOTALL).matcher(frozen);
        int checked = 0;
        while (type.find()) {
            if (type.group(1).equals("styleable")) {
                continue;
            }
            Matcher field = Pattern.compile("int (\\w+) = (\\d+);").matcher(type.group(2));
            while (field.find()) {
                // R names a style's dots with underscores
                String name = type.group(1).equals("style") ? field.group(1).replace('_', '.') : field.group(1);
                // getIdentifier answers 0 for an unknown name, so a missing resource also fails,
                // with the field name as message.
                assertEquals(name, Integer.parseInt(field.group(2)),
                        app.getResources().getIdentifier(name, type.group(1), app.getPackageName()));
                checked++;
            }
        }
        // Without this floor, a pattern that matched nothing would pass with no check made.
        assertTrue(checked > 90);
    }
}
