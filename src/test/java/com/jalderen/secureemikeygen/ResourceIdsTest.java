/*
 * Scans src/main/res, resolved against the working directory, for every resource it defines. For
 * each one it compares the id the runtime resources resolve with the matching R field. Folder
 * names give the type of file resources, and regex matches give the type and name of values
 * entries.
 */
package com.jalderen.secureemikeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The committed R.java is what the code compiles against, so each resource that res/ defines
 * must get exactly R.java's id from aapt (res/values/public.xml pins them).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /**
     * Groups 1 and 2 catch the tag type and name of a values entry, and group 3 catches the name
     * of an item of type id.
     */
    private static final Pattern VALUE = Pattern.compile("<(string|color|style|string-array|array|dimen)\\s+name=\"([^\"]+)\"|<item\\s+type=\"id\"\\s+name=\"([^\"]+)\"");

    @Test
    public void eachDefinedResourceHasItsRJavaId() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        List<String[]> defined = new ArrayList<>();
        for (File folder : new File("src/main/res").listFiles()) {
            // Qualifiers are dropped, so drawable-hdpi counts as drawable. A file name is cut at
            // its first dot, so icon.9.png gives icon.
            String type = folder.getName().split("-")[0];
            for (File file : folder.listFiles()) {
                if (!type.equals("values")) {
                    defined.add(new String[]{type, file.getName().substring(0, file.getName().indexOf('.'))});
                } else if (!file.getName().equals("public.xml")) {
                    Matcher m = VALUE.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                    while (m.find()) {
                        // string-array entries live in R.array, so their type is renamed to match.
                        defined.add(m.group(3) != null ? new String[]{"id", m.group(3)}
                                : new String[]{m.group(1).equals("string-array") ? "array" : m.group(1), m.group(2)});
                    }
                }
            }
        }
        int checked = 0;
        for (String[] resource : defined) {
            Field field;
            try {
                // Resources with no R class or field of that name are skipped. Dots in names such
                // as style names become underscores in R, while getIdentifier below takes the
                // dotted name.
                field = Class.forName("com.jalderen.secureemikeygen.R$" + resource[0]).getField(resource[1].replace('.', '_'));
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                continue;
            }
            int compiled = resources.getIdentifier(resource[1], resource[0], BuildConfig.APPLICATION_ID);
            assertEquals(resource[0] + "/" + resource[1], field.getInt(null), compiled);
            checked++;
        }
        // Requiring more than 100 checks keeps the test from passing when the scan finds little or
        // nothing.
        assertTrue(checked > 100);
    }
}
