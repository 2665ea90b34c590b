/*
 * Checks that the home, settings and list screens each load an interstitial ad on setup, reading
 * the private interstitialAd field by reflection. On the list, each of two presses of the more
 * button must leave the ad no longer loaded and still start Setting_Activity. The first press uses
 * the ad up, and the second goes straight through.
 */
package app.kolik.documentManager;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static InterstitialAd interstitial(Activity screen) {
        return ReflectionHelpers.getField(screen, "interstitialAd");
    }

    @Test
    public void eachScreenLoadsAnInterstitialThatOnlyItsFirstActionShows() {
        assertTrue(interstitial(Robolectric.buildActivity(startactivity.class).setup().get()).isLoaded());
        assertTrue(interstitial(Robolectric.buildActivity(Setting_Activity.class).setup().get()).isLoaded());
        MainActivity list = DocumentListTest.open(1);
        assertTrue(interstitial(list).isLoaded());

        for (int click = 0; click < 2; click++) {
            list.findViewById(R.id.more).performClick();
            assertFalse(interstitial(list).isLoaded());
            assertEquals(Setting_Activity.class.getName(),
                    shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
