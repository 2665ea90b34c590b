/*
 * Hosts AppListFragment as the whole screen content; the fragment is added only on first creation,
 * since after recreation the fragment manager restores it itself.
 */
package app.kolik.documentManager.ads;

import android.app.Activity;
import android.os.Bundle;

import unnamed.AppListFragment;

/**
 * Exit screen: shows the promoted apps of AppListFragment.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new AppListFragment()).commit();
        }
    }
}
