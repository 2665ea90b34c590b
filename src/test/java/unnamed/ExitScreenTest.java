/*
 * Tests ExitActivity and the AppListFragment it hosts against a stopped Volley queue, so the
 * request sent on opening waits for the test. Helpers find the newest queued request, parse its
 * JSON POST body and deliver a chosen response or error straight to its listener. Tests cover the
 * category asked for, failures that are only logged, and the list built from a success reply. They
 * also cover the toast for any other status and the store link and click report when an app is
 * tapped.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.kolik.documentManager.R;
import app.kolik.documentManager.ads.ExitActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

    private ActivityController<ExitActivity> screen;
    private Activity exit;

    @Before
    public void openExitScreen() {
        // Stops the queue's dispatchers, so that requests wait for the test to answer them.
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).requestQueue.stop();
        screen = Robolectric.buildActivity(ExitActivity.class).setup();
        exit = screen.get();
    }

    /** The request the app queued last; the hidden server address is not decoded here. */
    private Request<?> lastRequest() {
        List<Request<?>> requests = new ArrayList<>();
        // cancelAll visits every queued request with this filter; returning false cancels none, so
        // the filter serves only to collect them.
        VolleySingleton.getInstance(exit).requestQueue.cancelAll(request -> {
            requests.add(request);
            return false;
        });
        // Sequence numbers grow with each add, so the highest one belongs to the request queued
        // last.
        return requests.stream().max(Comparator.comparingInt(Request::getSequence)).get();
    }

    private static JSONObject body(Request<?> request) throws Exception {
        assertEquals(Request.Method.POST, request.getMethod());
        return new JSONObject(new String(request.getBody(), StandardCharsets.UTF_8));
    }

    private void respond(JSONObject response) {
        // deliverResponse is protected, so it is called by reflection; it hands the given JSON to
        // the request's listener on the test thread, as if the server had answered.
        ReflectionHelpers.callInstanceMethod(lastRequest(), "deliverResponse",
                ClassParameter.from(Object.class, response));
    }

    private ListView list() {
        return exit.findViewById(R.id.recyclerview);
    }

    private void respondWithApps(int count) throws Exception {
        JSONArray apps = new JSONArray();
        for (int i = 0; i < count; i++) {
            // The rating and download count are given as strings, such as 3.5 and 4K.
            apps.put(new JSONObject().put("app_name", "App " + i).put("package_name", "com.example.app" + i)
                    .put("app_icon", "/missing/icon.png").put("app_banner", "/missing/banner.png")
                    .put("app_rate", "3.5").put("app_download", i + "K"));
        }
        respond(new JSONObject().put("status", "Success").put("result", apps));
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row for each position.
        return list().getAdapter().getView(position, null, list());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void asksForCommunicationAppsAndOnlyLogsAFailure() throws Exception {
        Request<?> request = lastRequest();
        assertEquals(exit.getString(R.string.communications), body(request).getString("Category"));

        // The error goes to the listener a network failure would reach. It must only be logged
        // under tag e==>, leaving the screen open and the list empty.
        request.deliverError(new VolleyError("refused"));

        assertTrue(ShadowLog.getLogsForTag("e==>").stream().anyMatch(log -> log.msg.contains("refused")));
        assertFalse(exit.isFinishing());
        assertNull(list().getAdapter());
    }

    @Test
    public void successListsBannerThenThreeAppRowThenSingleRows() throws Exception {
        // Seven apps lay out as follows: position 0 is a banner with App 0, and position 1 holds
        // Apps 1 to 3. Positions 2 and 3 are invisible, because their apps already appear in row
        // 1. Positions 4 to 6 hold one app each.
        respondWithApps(7);

        assertTrue(list().getAdapter() instanceof AppListAdapter);
        assertEquals(7, list().getAdapter().getCount());
        assertEquals("App 0", text(row(0), R.id.title1));
        View triple = row(1);
        assertEquals("App 1", text(triple, R.id.title2));
        assertEquals("App 3", text(triple, R.id.title4));
        assertEquals(View.INVISIBLE, row(2).getVisibility());
        assertEquals(View.INVISIBLE, row(3).getVisibility());
        View single = row(4);
        assertEquals("App 4", text(single, R.id.title));
        assertEquals("4K", text(single, R.id.down_cnt));
        assertEquals(3.5f, ((RatingBar) single.findViewById(R.id.star)).getRating(), 0f);
    }

    @Test
    public void everyAppShowsOnceWhateverTheCount() throws Exception {
        int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title};
        // Counts 5, 6, 12 and 13 cover shorter and longer lists. Titles gathered from the visible
        // rows in order must list every app exactly once.
        for (int count : new int[]{5, 6, 12, 13}) {
            respondWithApps(count);
            List<String> shown = new ArrayList<>();
            List<String> all = new ArrayList<>();
            for (int position = 0; position < count; position++) {
                all.add("App " + position);
                View row = row(position);
                for (int id : titles) {
                    // Ids missing from a row's layout come back null and are skipped, as are the
                    // invisible placeholder rows.
                    if (row.getVisibility() == View.VISIBLE && row.findViewById(id) != null) {
                        shown.add(text(row, id));
                    }
                }
            }
            assertEquals(all, shown);
        }
    }

    @Test
    public void anotherStatusShowsNoRecordsWhileTheScreenIsOpen() throws Exception {
        respond(new JSONObject().put("status", "failed"));

        assertEquals("Threre is no records...", ShadowToast.getTextOfLatestToast());
        assertNull(list().getAdapter());

        // Once the screen is destroyed, a second failed reply must not toast again, so the count
        // stays at 1.
        screen.destroy();
        respond(new JSONObject().put("status", "failed"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAnAppOpensItsStoreListingAndReportsTheClick() throws Exception {
        respondWithApps(7);

        // The download button of row 4, App 4, must open a store view intent whose id parameter is
        // that package. It must also queue a POST reporting the click with that package and the
        // app's own.
        row(4).findViewById(R.id.download).performClick();

        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.example.app4", store.getData().getQueryParameter("id"));
        JSONObject report = body(lastRequest());
        assertEquals("com.example.app4", report.getString("PackageName"));
        assertEquals(exit.getPackageName(), report.getString("AppPackageName"));
        assertEquals("click", report.getString("Status"));
    }
}
