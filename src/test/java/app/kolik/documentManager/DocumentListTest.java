/*
 * Drives MainActivity, the document list, against real files written under Robolectric's external
 * storage. Helpers make files with a chosen size and modification time, open the list for a type
 * number with read permission granted, and let the looper run short delays. Other helpers read the
 * names the adapter holds, each item being a File. Tests cover what the scan keeps, each row's
 * name, size, date and icon, and the spinner, search and sort. They also cover the view, share and
 * delete taps, and the permission request.
 */
package app.kolik.documentManager;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier gives the ListView room to lay out every row the tests create, since
 * rows are read back with getChildAt, which only reaches children the list has laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class DocumentListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Paths are relative to the external storage root, and parent folders are created as needed.
     * The file holds the given number of zero bytes, and the time in seconds becomes milliseconds
     * for setLastModified, so 1000 becomes 1000000.
     */
    static File make(String path, int bytes, long modifiedSeconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever was posted in that window,
        // so work the screen posts or slightly delays has run before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the list of one type with the storage permission granted. */
    static MainActivity open(int type) {
        // The grant comes before the activity is built, so creation already finds the permission
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The type index goes in the "file" extra and the title in "name", the same extras the
        // home screen sends; setup runs create, start and resume.
        MainActivity list = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("file", type).putExtra("name", "title")).setup().get();
        idle();
        return list;
    }

    static ListView rows(MainActivity list) {
        return list.findViewById(R.id.lv_pdf);
    }

    /** The names the list shows, in its order. */
    static List<String> names(MainActivity list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list).getAdapter().getCount(); i++) {
            names.add(((File) rows(list).getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static List<String> sortedNames(MainActivity list) {
        List<String> names = names(list);
        Collections.sort(names);
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Robolectric records the resource a drawable was created from, which lets a row's icon be
        // compared with a drawable id.
        return shadowOf(((ImageView) row.findViewById(R.id.ad_image)).getDrawable()).getCreatedFromResId();
    }

    private static int iconOf(String name) {
        String[] types = {".pdf", ".doc", ".txt", ".xls", ".ppt"};
        int[] icons = {R.drawable.pdf, R.drawable.doc, R.drawable.txt, R.drawable.xls, R.drawable.ppt};
        for (int i = 0; i < types.length; i++) {
            if (name.endsWith(types[i])) {
                return icons[i];
            }
        }
        return 0;
    }

    @Test
    public void allFilesListsTheFiveTypesWithNameSizeDateAndOwnIcon() throws IOException {
        // The files sit at different depths and all share one time; the jpg falls outside the five
        // types and must be left out.
        make("docs/a.pdf", 100, 1614859200L);
        make("docs/deep/b.doc", 2048, 1614859200L);
        make("c.txt", 1, 1614859200L);
        make("d.xls", 1, 1614859200L);
        make("e.ppt", 1, 1614859200L);
        make("f.jpg", 1, 1614859200L);
        MainActivity list = open(0);

        assertEquals(List.of("a.pdf", "b.doc", "c.txt", "d.xls", "e.ppt"), sortedNames(list));
        // Each row's icon must match its own name's ending. Its size text follows the byte count:
        // 2048 bytes show as 2KB, 100 as 100B and 1 as 1B. Only the month and year of the date are
        // checked.
        for (int i = 0; i < list.fileList.size(); i++) {
            View row = rows(list).getChildAt(i);
            String name = text(row, R.id.tv_name);
            assertEquals(iconOf(name), icon(row));
            assertEquals(name.equals("b.doc") ? "2KB" : name.equals("a.pdf") ? "100B" : "1B", text(row, R.id.size));
            assertTrue(text(row, R.id.date).contains("-03-2021"));
        }
    }

    @Test
    public void scanKeepsSameNamesInOtherFoldersSkipsOtherCasesAndCountsKilobytesFrom1024() throws IOException {
        // Both files named r.pdf, in different folders, are kept. 1023 bytes stay in bytes while
        // 1024 becomes 1KB. A.PDF and t.docx miss the lowercase .pdf match and are skipped.
        make("x/r.pdf", 1023, 1000);
        make("y/r.pdf", 5, 1000);
        make("s.pdf", 1024, 1000);
        make("A.PDF", 1, 1000);
        make("t.docx", 1, 1000);
        MainActivity list = open(1);

        assertEquals(List.of("r.pdf", "r.pdf", "s.pdf"), sortedNames(list));
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            sizes.add(text(rows(list).getChildAt(i), R.id.size));
        }
        // Row order is not pinned here, so the sizes are sorted as strings, which gives 1023B,
        // 1KB, 5B.
        Collections.sort(sizes);
        assertEquals(List.of("1023B", "1KB", "5B"), sizes);
    }

    @Test
    public void spinnerRescansForThePickedTypeAndRetitles() throws IOException {
        // Type 1 lists only the pdf. Spinner position 3 must switch to text files and retitle the
        // screen TXT, the same index the home screen sends for TXT.
        make("a.pdf", 1, 1000);
        make("b.txt", 1, 1000);
        MainActivity list = open(1);
        assertEquals(List.of("a.pdf"), names(list));

        ((Spinner) list.findViewById(R.id.simpleSpinner)).setSelection(3);
        // The selection reaches the screen's listener through the looper, as on a device, so the
        // test idles before reading the title and names.
        idle();

        assertEquals("TXT", ((TextView) list.findViewById(R.id.document_name)).getText().toString());
        assertEquals(List.of("b.txt"), names(list));

        // Coming back from settings restarts the screen on the type and title shown.
        list.onRestart();
        // onRestart must start a fresh MainActivity with the type and title now shown, here 3 and
        // TXT, not the ones the screen was opened with.
        Intent restarted = shadowOf(list).getNextStartedActivity();
        assertEquals(3, restarted.getIntExtra("file", -1));
        assertEquals("TXT", restarted.getStringExtra("name"));
    }

    @Test
    public void searchKeepsTheNamesThatContainTheQuery() throws IOException {
        make("report.pdf", 1, 1000);
        make("Report2.pdf", 1, 1000);
        make("notes.pdf", 1, 1000);
        MainActivity list = open(1);

        ((SearchView) list.findViewById(R.id.s)).setQuery("rep", false);

        // The match ignores case, so rep keeps report and Report2 and drops notes.
        assertEquals(List.of("Report2.pdf", "report.pdf"), sortedNames(list));
    }

    @Test
    public void sortOrdersByNameDateOrSizeBothWaysAndRowsFollowTheirFiles() throws IOException {
        // Name, date, size and path order all differ: paths run d, a, c, b.
        make("k/a.pdf", 400, 3000);
        // Traced orders: by name abcd, reversed dcba. By time, b 1000, d 2000, a 3000 and c 4000
        // give bdac, reversed cadb. By size, d 100, b 200, c 300 and a 400 give dbca, reversed
        // acbd.
        make("m/b.doc", 200, 1000);
        make("l/c.txt", 300, 4000);
        make("j/d.xls", 100, 2000);
        MainActivity list = open(0);
        int[] ids = {R.id.NameA, R.id.NameD, R.id.DateA, R.id.DateD, R.id.SizeA, R.id.SizeD};
        String[] orders = {"abcd", "dcba", "bdac", "cadb", "dbca", "acbd"};
        // The first popup opens after the interstitial closes, the second at once.
        for (int popup = 0; popup < 2; popup++) {
            list.findViewById(R.id.sort).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            for (int i = 0; i < ids.length; i++) {
                // Each item is fired directly by id. Afterwards every row must show its own file's
                // name and icon, so the views are rebound after each sort.
                menu.getMenu().performIdentifierAction(ids[i], 0);
                idle();
                StringBuilder order = new StringBuilder();
                for (int row = 0; row < 4; row++) {
                    String name = names(list).get(row);
                    order.append(name.charAt(0));
                    assertEquals(name, text(rows(list).getChildAt(row), R.id.tv_name));
                    assertEquals(iconOf(name), icon(rows(list).getChildAt(row)));
                }
                assertEquals(orders[i], order.toString());
            }
        }
    }

    /** Taps a part of a file's row and checks the chooser it starts for that file. */
    private void assertTapOffers(int part, String title, String action, Function<Intent, Uri> uri) throws IOException {
        // The chooser wraps the offered intent in EXTRA_INTENT. The uri function reads the file
        // location, which view and share place differently, and its path must name the file just
        // made.
        File file = make("a.pdf", 1, 1000);
        rows(open(1)).getChildAt(0).findViewById(part).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, offered.getAction());
        assertEquals(file, new File(uri.apply(offered).getPath()));
    }

    @Test
    public void tappingARowOffersToViewItsFile() throws IOException {
        // Viewing carries the file URI as the intent's data.
        assertTapOffers(R.id.viewer, "view", Intent.ACTION_VIEW, Intent::getData);
    }

    @Test
    public void shareOffersToSendTheFile() throws IOException {
        // Sharing carries the file URI in EXTRA_STREAM instead of as data.
        assertTapOffers(R.id.imgshare, "Share via", Intent.ACTION_SEND, offered -> offered.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstNoKeepsTheFileYesRemovesFileAndRow() throws IOException {
        File file = make("a.pdf", 1, 1000);
        make("b.pdf", 1, 1000);
        MainActivity list = open(1);
        // Row positions follow the adapter, so the row for a.pdf is found by its index among the
        // names.
        int position = names(list).indexOf("a.pdf");

        rows(list).getChildAt(position).findViewById(R.id.imgdelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation must be an ordinary application window of the activity.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());
        assertEquals(2, names(list).size());

        rows(list).getChildAt(position).findViewById(R.id.imgdelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(file.exists());
        assertEquals(List.of("b.pdf"), names(list));
        ((SearchView) list.findViewById(R.id.s)).setQuery(".pdf", false);
        // A later search must not bring a.pdf back, so deletion removes it from the full list the
        // filter works from, not only from the rows shown.
        assertEquals(List.of("b.pdf"), names(list));
    }

    @Test
    public void withoutPermissionTheScreenAsksForItAfterARefusalTooAndListsOnceGranted() throws IOException {
        make("a.pdf", 1, 1000);
        // Runs once as a first request and once as if the user had refused before. Both times the
        // screen must ask again.
        for (boolean refusedBefore : new boolean[]{false, true}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                    Manifest.permission.READ_EXTERNAL_STORAGE, refusedBefore);
            // Only create runs, and the list has no adapter until the permission arrives.
            MainActivity list = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra("file", 1)).create().get();

            ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
            assertEquals(MainActivity.reqCode, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
            assertNull(rows(list).getAdapter());

            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The result is delivered by hand, as the platform would deliver it after the user
            // agrees; the list must then fill.
            list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(List.of("a.pdf"), names(list));
            // Revoking the permission again makes the next pass start without it.
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
}
