/*
 * Home screen whose six type buttons each open MainActivity with a "file" index (0 all, 1 PDF, 2
 * DOC, 3 TXT, 4 XLS, 5 PPT) and a "name" title, matching the order of MainActivity's labelName.
 * Each tap shows the interstitial loaded in onCreate when it is ready and starts MainActivity from
 * the ad-close callback, or starts it directly otherwise. Back opens ExitActivity in a fresh,
 * cleared task. onCreate also stores a Base64 MD5 digest of the package's signing certificate in
 * the static signatureHash.
 */
package app.kolik.documentManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.kolik.documentManager.ads.ExitActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;

public class startactivity extends Activity {

    ImageView allDocButton, pdfButton, docButton, txtButton, xlsButton, pptButton;
    private InterstitialAd interstitialAd;

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        // Loaded before the buttons are wired, since every click handler reads interstitialAd.
        loadInterstitialAd();
        // Fills the static field once per creation of this screen; it stays at its initial value
        // until then.
        signatureHash = computeSignatureHash();

        allDocButton = (ImageView) findViewById(R.id.alldoc);
        pdfButton = (ImageView) findViewById(R.id.pdf);
        docButton = (ImageView) findViewById(R.id.doc);
        txtButton = (ImageView) findViewById(R.id.txt);
        xlsButton = (ImageView) findViewById(R.id.xls);
        pptButton = (ImageView) findViewById(R.id.ppt);


        allDocButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ad listener is replaced on each tap, so the button tapped last decides which
                // list opens when the ad closes.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(startactivity.this, MainActivity.class);
                            // The keys "file" and "name" must match what MainActivity reads; index
                            // 0 accepts all five extensions.
                            i.putExtra("file", 0);
                            i.putExtra("name", "All Files");
                            Log.println(Log.ASSERT, "a", "" + i);
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {

                    Intent i = new Intent(startactivity.this, MainActivity.class);
                    i.putExtra("file", 0);
                    i.putExtra("name", "All Files");
                    Log.println(Log.ASSERT, "a", "" + i);
                    startActivity(i);
                }
            }
        });

        pdfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(startactivity.this, MainActivity.class);
                            // Index 1 makes MainActivity list .pdf files only.
                            i.putExtra("file", 1);
                            i.putExtra("name", "PDF");
                            Log.println(Log.ASSERT, "a", "" + i);
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {

                    Intent i = new Intent(startactivity.this, MainActivity.class);
                    i.putExtra("file", 1);
                    i.putExtra("name", "PDF");
                    Log.println(Log.ASSERT, "a", "" + i);
                    startActivity(i);
                }
            }
        });

        docButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(startactivity.this, MainActivity.class);
                            // Index 2 makes MainActivity list .doc files only.
                            i.putExtra("file", 2);
                            i.putExtra("name", "Doc");
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent i = new Intent(startactivity.this, MainActivity.class);
                    i.putExtra("file", 2);
                    i.putExtra("name", "Doc");
                    startActivity(i);
                }
            }
        });

        txtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(startactivity.this, MainActivity.class);
                            // Index 3 makes MainActivity list .txt files only.
                            i.putExtra("file", 3);
                            i.putExtra("name", "TXT");
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent i = new Intent(startactivity.this, MainActivity.class);
                    i.putExtra("file", 3);
                    i.putExtra("name", "TXT");
                    startActivity(i);
                }
            }
        });

        xlsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(startactivity.this, MainActivity.class);
                            // Index 4 makes MainActivity list .xls files only.
                            i.putExtra("file", 4);
                            i.putExtra("name", "XLS");
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent i = new Intent(startactivity.this, MainActivity.class);
                    i.putExtra("file", 4);
                    i.putExtra("name", "XLS");
                    startActivity(i);
                }
            }
        });

        pptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(startactivity.this, MainActivity.class);
                            // Index 5 makes MainActivity list .ppt files only.
                            i.putExtra("file", 5);
                            i.putExtra("name", "PPT");
                            startActivity(i);
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent i = new Intent(startactivity.this, MainActivity.class);
                    i.putExtra("file", 5);
                    i.putExtra("name", "PPT");
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {


        // NEW_TASK with CLEAR_TASK drops the whole existing back stack so ExitActivity is the only
        // activity left, and EXCLUDE_FROM_RECENTS keeps that task out of the recents list. super
        // is not called, so Back never simply finishes this screen.
        Intent i = new Intent(this, ExitActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);


    }

    /**
     * Static, so the value is shared by the whole process and replaced each time this screen is
     * created.
     */
    public static String signatureHash = "";

    /**
     * Returns the local's initial value whenever any step fails, because the catch below swallows
     * every exception.
     */
    private String computeSignatureHash() {
        String signatureHash = "";
        try {
            // GET_SIGNATURES asks the package manager to fill info.signatures with the signing
            // certificates.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            String signatureHashValue = null;
            // Each pass overwrites signatureHashValue, so with several signers only the last
            // digest is kept; with none it stays null and trim throws, which lands in the catch.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which wraps lines and appends a newline; the trim
                // below removes that trailing whitespace.
                signatureHashValue = new String(Base64.encode(md.digest(), 0));
            }
            signatureHash = signatureHashValue.trim();

        } catch (Exception e) {
            // Any failure, such as a missing package entry or digest algorithm, is printed and the
            // method still returns normally.
            e.printStackTrace();
        }
        return signatureHash;
    }
}
