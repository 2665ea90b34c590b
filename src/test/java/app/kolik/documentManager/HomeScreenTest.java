/*
 * Launches the app through its launcher intent and checks that the home screen is startactivity
 * with its six type buttons shown with images. It then taps each button in turn and expects
 * MainActivity to start with the button's index as the type and the matching title.
 */
package app.kolik.documentManager;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The order here is the type index each button must send: 0 for all files, then pdf, doc, txt,
     * xls and ppt.
     */
    static final int[] BUTTONS = {R.id.alldoc, R.id.pdf, R.id.doc, R.id.txt, R.id.xls, R.id.ppt};

    private final Application app = RuntimeEnvironment.getApplication();

    private startactivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(startactivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(startactivity.class, intent).setup().get();
    }

    @Test
    public void launcherShowsTheSixTypeButtons() {
        startactivity home = launch();
        for (int id : BUTTONS) {
            ImageView button = home.findViewById(id);
            // isShown is true only when the view and all of its ancestors are visible.
            assertTrue(button.isShown());
            assertNotNull(button.getDrawable());
        }
    }

    @Test
    public void eachTypeButtonOpensTheListWithItsTypeAndTitle() {
        startactivity home = launch();
        String[] names = {"All Files", "PDF", "Doc", "TXT", "XLS", "PPT"};
        for (int i = 0; i < BUTTONS.length; i++) {
            home.findViewById(BUTTONS[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the
            // activity started by its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("file", -1));
            assertEquals(names[i], started.getStringExtra("name"));
        }
    }
}
