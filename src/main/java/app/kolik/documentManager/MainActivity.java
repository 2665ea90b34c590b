/*
 * Shows a searchable, sortable list of document files found by walking external storage, with a
 * spinner that switches the document type. onCreate wires the views and reads the type index and
 * title from the launching intent; initFileList then calls checkPermissionAndLoad, which scans
 * with collectFiles into the shared fileList and attaches a FileListAdapter over it, and
 * onRequestPermissionsResult repeats that step once read permission is granted. Spinner selection
 * rebuilds fileList and the adapter for the chosen index, the popup sort menu reorders fileList in
 * place and notifies the adapter, and search text goes to the adapter's filter. The overflow and
 * sort buttons show a loaded interstitial first and continue in its close callback, and onRestart
 * replaces the activity with a new instance.
 */
package app.kolik.documentManager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ContextPermissions;
import unnamed.FileListAdapter;
import unnamed.ImageTextAdapter;
import unnamed.PermissionHelper;

/**
 * Lists document files found under the external storage root, filtered by a type index taken from
 * the "file" extra. That index is shared by the spinner position, labelName, labelIcon and the
 * collectFiles flag.
 */
public class MainActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * on results carrying this same code.
     */
    public static int reqCode = 1;
    ListView lvFiles;
    TextView tv;
    File rootFolder;
    FileListAdapter adapter;
    /**
     * Set to true only in the granted branch of checkPermissionAndLoad.
     */
    boolean isPermissionGranted;
    /**
     * Type index from the launching intent's "file" extra, defaulting to 1 (PDF) when absent. It
     * is assigned only in onCreate, so later spinner changes pass their position directly instead
     * of updating this field.
     */
    int selectedType;
    /**
     * Backing list shared by collectFiles, the current adapter and the sort menu. onItemSelected
     * replaces it with a new list, so any earlier reference keeps the previous one.
     */
    ArrayList<File> fileList = new ArrayList<>();
    /**
     * Rebuilt on every tap of the sort icon, anchored to the tapped view.
     */
    private PopupMenu popupMenu;
    SearchView sv;
    ImageView sort, more, back;
    Spinner spinner;
    /**
     * Parallel to labelIcon: entry i names spinner row i and also collectFiles flag i (0 all, 1
     * pdf, 2 doc, 3 txt, 4 xls, 5 ppt). Keep both arrays the same length and order.
     */
    String[] labelName = {
            "All Files",
            "PDF",
            "DOC",
            "TXT",
            "XLS",
            "PPT"
    };
    int[] labelIcon = {
            R.drawable.all,
            R.drawable.pdf,
            R.drawable.doc,
            R.drawable.txt,
            R.drawable.xls,
            R.drawable.ppt,
    };
    Integer index = 0;
    /**
     * Sort orders of the popup menu, each ascending: by file name, last-modified time and length.
     */
    static final Comparator<File> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
    static final Comparator<File> byDate = (a, b) -> Long.compare(a.lastModified(), b.lastModified());
    static final Comparator<File> bySize = (a, b) -> Long.compare(a.length(), b.length());


    private AdView adView;

    /**
     * Loaded once in onCreate; every handler that uses it checks isLoaded before showing and
     * otherwise acts at once.
     */
    private InterstitialAd interstitialAd;



    /**
     * Creates the interstitial and starts an asynchronous load with the placement id from
     * resources; show() is attempted later, and only when isLoaded() reports the load has
     * finished.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the click handlers below can fire, since each of them dereferences
        // interstitialAd.
        loadInterstitialAd();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads independently of the interstitial; nothing here waits for it.
        adView.loadAd(adRequest);


        sort = (ImageView) findViewById(R.id.sort);
        more = (ImageView) findViewById(R.id.more);

        tv = (TextView) findViewById(R.id.document_name);
        back = (ImageView) findViewById(R.id.back);
        // Title and back icon start visible; tapping the search view hides them, and submitting a
        // query shows them again.
        tv.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);


        // The default of 1 selects PDF when the extra is missing; the same index seeds the spinner
        // and the first scan.
        selectedType = getIntent().getIntExtra("file", 1);
        String name = getIntent().getStringExtra("name");
        tv.setText(name);


        spinner = (Spinner) findViewById(R.id.simpleSpinner);
        // The listener is attached before the adapter, so the selection the spinner reports after
        // layout also goes through onItemSelected, which rescans for that row.
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(selectedType);
        spinner.setBackgroundColor(Color.WHITE);

        ImageTextAdapter imageTextAdapter = new ImageTextAdapter(getApplicationContext(), labelIcon, labelName);
        spinner.setAdapter(imageTextAdapter);
        // Selects row selectedType once the adapter supplies the rows; row i shows labelName[i]
        // with labelIcon[i].
        spinner.setSelection(selectedType);


        sv = (SearchView) findViewById(R.id.s);
        sv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    tv.setVisibility(View.GONE);
                    back.setVisibility(View.GONE);
            }
        });

        // Filtering follows every keystroke through onQueryTextChange; submit only restores the
        // title and back views. Returning false from both lets the SearchView perform its default
        // action.
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                tv.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter field is read on each change, so after a type switch the newly built
                // adapter receives the query.
                adapter.filter(newText);
                return false;
            }
        });
        // Runs after the spinner and search listeners are set; it finds the ListView and starts
        // the permission check and first scan.
        initFileList();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through this class's onBackPressed, which only finishes the activity.
                onBackPressed();

            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad listener is replaced on each tap, so the settings screen opens from the
                // close callback of the ad shown by this tap; with no loaded ad it opens at once.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent in = new Intent(MainActivity.this, Setting_Activity.class);
                            startActivity(in);

                        }
                    });

                    interstitialAd.show();
                } else {
                    Intent in = new Intent(MainActivity.this, Setting_Activity.class);
                    startActivity(in);
                }

            }
        });

        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // v is declared final so the ad-close callback below can still anchor the popup to
                // the tapped view.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The menu is built and shown only after the ad is dismissed, so it
                            // never appears underneath the interstitial.
                            popupMenu = new PopupMenu(MainActivity.this, v);

                            // Setup menu item selection
                            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {

                                }
                            });

                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    // Sets the radio-button icon on the tapped item object only;
                                    // icons set earlier on other items are not cleared here.
                                    item.setIcon(R.drawable.radiobutton);
                                    int id = item.getItemId();

                                    // Collections.sort is stable, so files with equal keys keep
                                    // their current relative order; for example, two files of 4096
                                    // bytes stay in the order the previous sort left them.
                                    switch (id) {
                                        case R.id.NameA:
                                            // The "A" ids sort ascending, the "D" ids descending.
                                            Collections.sort(fileList, byName);
                                            // The adapter was given this same fileList object, and
                                            // the in-place sort changes no reference, so
                                            // notifyDataSetChanged is what makes the list redraw.
                                            adapter.notifyDataSetChanged();
                                            break;
                                        case R.id.NameD:
                                            // reverseOrder swaps the comparator's arguments;
                                            // byName ignores case, so "b.pdf" comes before "A.pdf"
                                            // here and after it under NameA.
                                            Collections.sort(fileList, Collections.reverseOrder(byName));
                                            adapter.notifyDataSetChanged();
                                            break;
                                        case R.id.DateA:
                                            // lastModified is milliseconds since the epoch and is
                                            // 0 when it cannot be read, so such files come first
                                            // in ascending order.
                                            Collections.sort(fileList, byDate);
                                            adapter.notifyDataSetChanged();
                                            break;
                                        case R.id.DateD:
                                            Collections.sort(fileList, Collections.reverseOrder(byDate));
                                            adapter.notifyDataSetChanged();
                                            break;
                                        case R.id.SizeA:
                                            // length is in bytes; directories never enter
                                            // fileList, so only file sizes are compared.
                                            Collections.sort(fileList, bySize);
                                            adapter.notifyDataSetChanged();
                                            break;
                                        case R.id.SizeD:
                                            Collections.sort(fileList, Collections.reverseOrder(bySize));
                                            adapter.notifyDataSetChanged();
                                            break;
                                    }


                                    // Returning false reports the click to the menu as not
                                    // handled.
                                    return false;
                                }
                            });

                            // Inflate menu from XML resource
                            popupMenu.inflate(R.menu.popup_menu);
                            popupMenu.show();

                        }
                    });
                    // Showing the ad leads to the onAdClosed callback set just above, which then
                    // builds the menu.
                    interstitialAd.show();
                }else {
                    // Same menu and handling as the ad-close path, built immediately because no
                    // interstitial is ready.
                    popupMenu = new PopupMenu(MainActivity.this, v);

                          /* Setup menu item selection*/

                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {

                        }
                    });

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            item.setIcon(R.drawable.radiobutton);
                            int id = item.getItemId();

                            switch (id) {
                                case R.id.NameA:
                                    Collections.sort(fileList, byName);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case R.id.NameD:
                                    Collections.sort(fileList, Collections.reverseOrder(byName));
                                    adapter.notifyDataSetChanged();
                                    break;
                                case R.id.DateA:
                                    Collections.sort(fileList, byDate);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case R.id.DateD:
                                    Collections.sort(fileList, Collections.reverseOrder(byDate));
                                    adapter.notifyDataSetChanged();
                                    break;
                                case R.id.SizeA:
                                    Collections.sort(fileList, bySize);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case R.id.SizeD:
                                    Collections.sort(fileList, Collections.reverseOrder(bySize));
                                    adapter.notifyDataSetChanged();
                                    break;
                            }


                            return false;
                        }
                    });

                    // Inflate menu from XML resource
                    popupMenu.inflate(R.menu.popup_menu);
                    popupMenu.show();
                }




            }
        });
    }


    @Override
    protected void onRestart() {

        super.onRestart();
        // Replaces this instance with a fresh one so the list is rescanned and a new ad is
        // requested. The new intent carries the type and title shown, so both stay.
        Intent in = new Intent(MainActivity.this, MainActivity.class);
        in.putExtra("file", spinner.getSelectedItemPosition()).putExtra("name", tv.getText().toString());
        startActivity(in);
        // Finishing after startActivity removes this instance, so Back from the new list does not
        // land on the old one.
        finish();
    }


    /**
     * The ListView must be found before checkPermissionAndLoad, which attaches the adapter to it.
     */
    private void initFileList() {
        lvFiles = (ListView) findViewById(R.id.lv_pdf);

        // The scan starts at the external storage root and covers every folder beneath it.
        rootFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        Log.println(Log.ASSERT, "vora", "" + rootFolder);
        checkPermissionAndLoad();


        lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only logs the position; no file is opened from this listener.
                Log.println(Log.ASSERT, "OnClick", "position = " + position);
            }

        });
    }


    /**
     * Required by OnItemSelectedListener; the current list stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Recursively walks parentFolder and appends matches to the field fileList, then returns that
     * same field rather than a new list. Callers must reset fileList first, or results from an
     * earlier scan remain. Flag 0 accepts .txt, .pdf, .doc, .xls and .ppt; flags 1 to 5 accept one
     * extension each; any other flag adds nothing. Matching is case-sensitive endsWith, so "a.PDF"
     * and "a.docx" are not listed. A file is skipped when it is already listed, so a second
     * scan into the same list adds nothing; /x/r.pdf and /y/r.pdf are both kept. Each candidate
     * is checked against the whole list, so cost grows with list size times files scanned.
     */
    public ArrayList<File> collectFiles(File parentFolder, int flag) {


        // listFiles returns null when the path is not a directory or cannot be read; the check
        // below treats that like an empty folder and ends this branch of the walk.
        File[] files = parentFolder.listFiles();
        Log.println(Log.ASSERT, "flag", "" + flag);
        if (files != null && files.length > 0) {
            Log.i("flag==>", "" + files.length);
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    // The returned reference is ignored because every level appends to the same
                    // fileList field; recursion depth follows folder nesting.
                    collectFiles(files[i], flag);
                    Log.println(Log.ASSERT, "ffvv", "" + flag);

                } else {

                    // Each branch repeats the same duplicate check and differs only in the
                    // accepted suffixes, so a new type needs its own branch here plus matching
                    // labelName and labelIcon entries.
                    if (flag == 0) {
                        if (files[i].getName().endsWith(".txt") || files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".xls") || files[i].getName().endsWith(".ppt")) {
                            boolean alreadyListed = false;
                            for (int j = 0; j < fileList.size(); j++) {
                                // File.equals compares path names, so one file reached through two
                                // different path strings counts as two entries.
                                if (fileList.get(j).equals(files[i])) {
                                    Log.println(Log.ASSERT, "111", "" + files);
                                    alreadyListed = true;
                                }
                            }
                            if (!alreadyListed) {
                                fileList.add(files[i]);
                            }
                        }
                    } else if (flag == 1) {
                        if (files[i].getName().endsWith(".pdf")) {
                            boolean alreadyListed = false;
                            for (int j = 0; j < fileList.size(); j++) {
                                if (fileList.get(j).equals(files[i])) {
                                    Log.println(Log.ASSERT, "222", "" + files);
                                    alreadyListed = true;
                                }
                            }
                            if (!alreadyListed) {
                                fileList.add(files[i]);
                            }
                        }
                    } else if (flag == 2) {
                        if (files[i].getName().endsWith(".doc")) {
                            boolean alreadyListed = false;
                            for (int j = 0; j < fileList.size(); j++) {
                                if (fileList.get(j).equals(files[i])) {
                                    Log.println(Log.ASSERT, "333", "" + files);
                                    alreadyListed = true;
                                }
                            }
                            if (!alreadyListed) {
                                fileList.add(files[i]);
                            }
                        }
                    } else if (flag == 3) {
                        if (files[i].getName().endsWith(".txt")) {
                            boolean alreadyListed = false;
                            for (int j = 0; j < fileList.size(); j++) {
                                if (fileList.get(j).equals(files[i])) {
                                    Log.println(Log.ASSERT, "444", "" + files);
                                    alreadyListed = true;
                                }
                            }
                            if (!alreadyListed) {
                                fileList.add(files[i]);
                            }
                        }
                    } else if (flag == 4) {
                        if (files[i].getName().endsWith(".xls")) {
                            boolean alreadyListed = false;
                            for (int j = 0; j < fileList.size(); j++) {
                                if (fileList.get(j).equals(files[i])) {
                                    Log.println(Log.ASSERT, "555", "" + files);
                                    alreadyListed = true;
                                }
                            }
                            if (!alreadyListed) {
                                fileList.add(files[i]);
                            }
                        }
                    } else if (flag == 5) {
                        if (files[i].getName().endsWith(".ppt")) {
                            boolean alreadyListed = false;
                            for (int j = 0; j < fileList.size(); j++) {
                                if (fileList.get(j).equals(files[i])) {
                                    Log.println(Log.ASSERT, "666", "" + files);
                                    alreadyListed = true;
                                }
                            }
                            if (!alreadyListed) {
                                fileList.add(files[i]);
                            }
                        }
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * Without the permission it is requested, with or without a rationale, and
     * onRequestPermissionsResult loads the list once it is granted. Only the granted branch
     * builds the adapter.
     */
    private void checkPermissionAndLoad() {


        // Checked against the application context; the result decides between requesting and
        // scanning.
        if (ContextPermissions.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The app has no rationale screen of its own, so it asks whether or not a rationale
            // is due.
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, reqCode);

        } else {
            Log.println(Log.ASSERT, "kkkkkk", "kkkk");
            isPermissionGranted = true;


            // Scans with selectedType, the intent's index, not the spinner's current row.
            collectFiles(rootFolder, selectedType);

            // The adapter gets the same list object the scan filled plus the type index.
            adapter = new FileListAdapter(MainActivity.this, fileList, selectedType);
            lvFiles.setAdapter(adapter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, matching the single permission requested. A denial, or an
        // empty result when the request is interrupted, does nothing further, so no list is
        // loaded.
        if (requestCode == reqCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Calling back in re-checks the permission, which now takes the granted branch and
            // scans.
            checkPermissionAndLoad();
        }
    }


    /**
     * Called for spinner rows 0 to 5; position indexes labelName and becomes the collectFiles
     * flag, so row 2 lists .doc files.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Each branch writes the same text as labelName[position], so renaming a type means
        // changing both places.
        if (position == 0) {
            tv.setText("All Files");
        }
        if (position == 1) {

            tv.setText("PDF");
        }
        if (position == 2) {

            tv.setText("DOC");
        }
        if (position == 3) {

            tv.setText("TXT");
        }
        if (position == 4) {

            tv.setText("XLS");
        }
        if (position == 5) {

            tv.setText("PPT");
        }

        spinner.setSelection(selectedType);
        // labelName[position] is read directly, so position must stay within the array's six
        // entries.
        Toast.makeText(getApplicationContext(), labelName[position], Toast.LENGTH_LONG).show();


        // A fresh list clears the previous type's results and the duplicate check. The old
        // adapter keeps the old list object.
        fileList = new ArrayList<>();
        // Scans into the fresh list with the row just chosen, replacing whatever the previous type
        // found.
        collectFiles(rootFolder, position);

        spinner.setSelection(position);
        // A new adapter is needed because fileList now refers to a different list; sort and filter
        // act on this one from now on.
        adapter = new FileListAdapter(MainActivity.this, fileList, position);
        lvFiles.setAdapter(adapter);


    }

    @Override
    public void onBackPressed() {
        // Only finishes this activity, returning to whatever started it.
        finish();
    }

}
