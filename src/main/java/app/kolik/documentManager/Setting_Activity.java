/*
 * Settings screen with two checkboxes that both read and write the same "checked" boolean in the
 * default SharedPreferences. onCreate loads an interstitial, restores both boxes from the stored
 * value, then attaches listeners: the first box also posts or cancels a notification with id 1
 * that reopens this screen, while the second only stores the value. Leaving goes through
 * onBackPressed, which shows the interstitial if loaded and finishes after it closes.
 */
package app.kolik.documentManager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Setting_Activity extends Activity {

    CheckBox settingCheckBox, saveCheckBox;
    ImageView backButton;
    /**
     * Rebuilt each time the first box is checked; it is held only until the notification is
     * posted.
     */
    Notification.Builder notification;

    private InterstitialAd interstitialAd;


    /**
     * Starts an asynchronous load; the back paths check isLoaded before showing.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_);
        loadInterstitialAd();
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adView);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        settingCheckBox = (CheckBox) findViewById(R.id.Sett);
        saveCheckBox = (CheckBox) findViewById(R.id.Save);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Both locals are captured by the anonymous listeners below, so they must stay effectively
        // final.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A missing key reads as unchecked. Both boxes are set before their listeners are
        // attached, so restoring the state neither writes back nor posts a notification.
        if (sharedPreferences.contains("checked") && sharedPreferences.getBoolean("checked", false)) {
            settingCheckBox.setChecked(true);
            saveCheckBox.setChecked(true);
        } else {
            settingCheckBox.setChecked(false);
            saveCheckBox.setChecked(false);
        }

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad-close callback calls onBackPressed, which decides again whether to show
                // an ad or finish.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            onBackPressed();
                        }
                    });
                    interstitialAd.show();
                }else {
                    onBackPressed();
                }

            }
        });

        settingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Both boxes share the "checked" key, so toggling this one also changes what the
                // other shows the next time this screen is created.
                editor.putBoolean("checked", isChecked);
                sharedPreferences.getBoolean("checked", true);
                // commit writes synchronously, so the value is stored before the notification step
                // runs.
                editor.commit();
                if (settingCheckBox.isChecked()) {
                    notification = new Notification.Builder(Setting_Activity.this)
                            .setSmallIcon(R.drawable.pdf)
                            .setContentTitle("Document Manager")
                            .setContentText("Setting->diasble");

                    // The notification's tap target is this same settings screen, marked as a main
                    // launcher entry.
                    Intent intent = new Intent(Setting_Activity.this, Setting_Activity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    PendingIntent pendingIntent = PendingIntent.getActivity(Setting_Activity.this, 0, intent, 0);
                    notification.setContentIntent(pendingIntent);

                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 1 is the one cancelled when the box is cleared; posting again under it
                    // replaces the existing notification instead of adding a second.
                    nm.notify(1, notification.build());
                } else {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(1);
                }


            }


        });


        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the value only; unlike the first box it posts or cancels no notification.
                editor.putBoolean("checked", isChecked);
                editor.commit();
            }

        });


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad the screen closes from the ad's close callback; otherwise it finishes
        // at once.
        if (interstitialAd.isLoaded()){
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });

            interstitialAd.show();
        } else {
            finish();
        }

    }
}
