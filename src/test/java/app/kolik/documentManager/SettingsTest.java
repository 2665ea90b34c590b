/*
 * Checks Setting_Activity and the back and exit paths. Both check boxes write one shared boolean
 * preference, checked, so reopened settings show both ticked. Only the first box also posts or
 * cancels notification 1, whose tap reopens settings. With checked set, each list row shows its
 * file's folder. Back closes the list and settings, showing a loaded interstitial first on
 * settings, and on the home screen it starts ExitActivity as a new task.
 */
package app.kolik.documentManager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.kolik.documentManager.ads.ExitActivity;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Setting_Activity openSettings() {
        return Robolectric.buildActivity(Setting_Activity.class).setup().get();
    }

    /**
     * Reads the stored flag, which is false when it has never been written.
     */
    private boolean checked() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("checked", false);
    }

    @Test
    public void boxesStoreCheckedRestoreOnReopenAndTheFirstPostsTheNotification() {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Setting_Activity settings = openSettings();
        CheckBox first = settings.findViewById(R.id.Sett);
        CheckBox second = settings.findViewById(R.id.Save);
        // A fresh run has no stored value, so both boxes begin unticked.
        assertFalse(first.isChecked() || second.isChecked());

        first.performClick();
        assertTrue(checked());
        Notification posted = notifications.getNotification(1);
        assertEquals("Document Manager", shadowOf(posted).getContentTitle());
        assertEquals(Setting_Activity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        Setting_Activity reopened = openSettings();
        assertTrue(((CheckBox) reopened.findViewById(R.id.Sett)).isChecked());
        // The second box reads the same flag, so it shows ticked even though only the first box
        // was touched.
        assertTrue(((CheckBox) reopened.findViewById(R.id.Save)).isChecked());

        // Unticking the first box clears the flag and removes notification 1; ticking the second
        // sets the flag again but posts nothing.
        first.performClick();
        assertFalse(checked());
        assertNull(notifications.getNotification(1));

        second.performClick();
        assertTrue(checked());
        assertNull(notifications.getNotification(1));
    }

    @Test
    public void checkedShowsEachRowsFolder() throws IOException {
        File file = DocumentListTest.make("docs/a.pdf", 1, 1000);
        TextView path = DocumentListTest.rows(DocumentListTest.open(1)).getChildAt(0).findViewById(R.id.paths);
        assertEquals(View.GONE, path.getVisibility());

        // commit writes synchronously, so the list opened next reads the new value during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checked", true).commit();
        path = DocumentListTest.rows(DocumentListTest.open(1)).getChildAt(0).findViewById(R.id.paths);
        assertEquals(View.VISIBLE, path.getVisibility());
        // The paths field holds the parent folder of the row's file, here the docs folder under
        // external storage.
        assertEquals(file.getParent(), path.getText().toString());
    }

    @Test
    public void backClosesListAndSettingsAndOnHomeOpensTheExitScreenAlone() {
        MainActivity list = DocumentListTest.open(1);
        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());

        Setting_Activity settings = openSettings();
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());

        startactivity home = Robolectric.buildActivity(startactivity.class).setup().get();
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Only these three flags are compared, masked out of the intent's flags, so others may
        // also be set. Together they start the exit screen in a new task with nothing behind it
        // and keep it out of recents.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        assertEquals(flags, exit.getFlags() & flags);
    }

    @Test
    public void aReadyInterstitialIsShownAndClosedBeforeSettingsGoBack() {
        Setting_Activity settings = openSettings();
        InterstitialAd ad = ReflectionHelpers.getField(settings, "interstitialAd");
        assertTrue(ad.isLoaded());

        // Back with a loaded ad must show it, which uses it up, and still finish the screen.
        settings.onBackPressed();

        assertFalse(ad.isLoaded());
        assertTrue(settings.isFinishing());
    }
}
