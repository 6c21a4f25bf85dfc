/*
 * Runs under Robolectric against the linked resource table and checks that the integer constants
 * in Drawables, Layouts and Strings each load something. Each test first passes its class through
 * named, which asserts that every public field's name and resource type match its table entry. The
 * test then loads each returned field and spot-checks a few known results.
 */
package d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Looks up every constant of Drawables, Layouts and Strings as a caller does, through the
 * resource table that the build links.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyDrawableLoads() throws Exception {
        for (Field field : named(Drawables.class, "drawable")) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
        assertTrue(context.getDrawable(Drawables.abc_vector_test) instanceof VectorDrawable);
        assertTrue(context.getDrawable(Drawables.notification_bg) instanceof StateListDrawable);
        assertTrue(context.getDrawable(Drawables.abc_ab_share_pack_mtrl_alpha)
                instanceof NinePatchDrawable);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // Layouts are inflated in a context carrying Theme.AppCompat.Light, looked up by name in
        // package d.a, so that theme attributes they reference can resolve.
        Context themed = new ContextThemeWrapper(context,
                resources.getIdentifier("Theme.AppCompat.Light", "style", "d.a"));
        LayoutInflater inflater = LayoutInflater.from(themed);
        for (Field field : named(Layouts.class, "layout")) {
            // A fresh parent for each layout keeps earlier inflations from piling up as children.
            FrameLayout parent = new FrameLayout(themed);
            int id = field.getInt(null);
            if (id == Layouts.abc_screen_content_include) {
                // With attachToRoot true, inflate returns the parent itself, so success is judged
                // by the children it gained.
                inflater.inflate(id, parent, true);
                assertTrue(field.getName(), parent.getChildCount() > 0);
            } else {
                // With attachToRoot false, the parent only supplies layout params and the layout's
                // own root view is returned.
                assertNotNull(field.getName(), inflater.inflate(id, parent, false));
            }
        }
        assertEquals("androidx.appcompat.widget.ActionBarOverlayLayout",
                inflater.inflate(Layouts.abc_screen_toolbar, null).getClass().getName());
    }

    @Test
    public void everyStringReads() throws Exception {
        for (Field field : named(Strings.class, "string")) {
            assertNotNull(field.getName(), context.getString(field.getInt(null)));
        }
        assertEquals("ON", context.getString(Strings.abc_capital_on));
        assertEquals("999+", context.getString(Strings.status_bar_notification_info_overflow));
    }

    @Test
    public void anIdTheTableLacksIsNotFound() {
        // No table entry is expected for this id, so the lookup throws rather than returning a
        // value.
        assertThrows(Resources.NotFoundException.class, () -> context.getString(0x7f11ffff));
    }

    /** Checks that each constant of the class names its own entry of the given type. */
    private Field[] named(Class<?> ids, String type) throws Exception {
        // getFields returns only public fields, and getInt(null) requires each to be a static int.
        // A class with no public fields makes every loop run zero times.
        Field[] fields = ids.getFields();
        for (Field field : fields) {
            int id = field.getInt(null);
            // getResourceEntryName throws NotFoundException for an id missing from the table,
            // which also fails the test.
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertEquals(field.getName(), type, resources.getResourceTypeName(id));
        }
        return fields;
    }
}
