/*
 * Lays out a list of promoted apps in ListView rows of three shapes: a banner row for the first
 * app, a row showing three apps side by side, and a single-app row with rating and download count.
 * getView picks the shape from the position and the list size, and shrinks the rows whose apps a
 * three-app row already shows. Every tap on an app or its download button goes through openApp,
 * which opens the app's Play Store page and then posts a click report through the shared Volley
 * queue. The widget fields are overwritten on each bind; the listeners capture positions instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.kolik.documentManager.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<AppItem> apps;
    Context context;
    /**
     * Working references reused by whichever row was bound last; they are only read inside the
     * bind that sets them, so they carry nothing between rows.
     */
    ImageView firstIcon, secondIcon, thirdIcon, fourthIcon;
    TextView firstTitle, secondTitle, thirdTitle, fourthTitle, title;
    LinearLayout firstRow, secondRow, thirdRow;
    ImageView downloadButton, secondDownload, thirdDownload, fourthDownload;
    TextView downloadCount;
    RatingBar ratingBar;

    /**
     * Keeps the caller's list itself, so getCount and every bind see later changes to it; the
     * activity serves as context for inflating, fonts, Glide and starting the store intent.
     */
    public AppListAdapter(ArrayList<AppItem> items, Activity activity) {
        context = activity;
        apps = items;

    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the AppItem; code that needs the app reads apps
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every row is inflated fresh and convertView is ignored, so a shrunk placeholder row is
        // never handed back for a visible one.
        inflater = LayoutInflater.from(context);

        View view;

        // The first app always gets the banner layout, which loads getBanner rather than getIcon.
        if (position == 0) {
            view = inflater.inflate(R.layout.home_list_item, parent, false);
            RelativeLayout down_lay = (RelativeLayout) view.findViewById(R.id.down_lay);
            firstIcon = (ImageView) view.findViewById(R.id.icon1);
            firstTitle = (TextView) view.findViewById(R.id.title1);
            downloadButton = (ImageView) view.findViewById(R.id.download1);

            Glide.with(context).load(apps.get(position).getBanner()).into(firstIcon);

            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
            firstTitle.setTypeface(myTypeface);
            firstTitle.setText("" + apps.get(position).getName());

            // Non-focusable so the button does not take focus away from the list row.
            downloadButton.setFocusable(false);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openApp(position);
                }
            });
            down_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openApp(position);
                }
            });

        } else if (position == 1) {

            // position % 10 == 1 is always true here, so the choice rests on size alone: with five
            // or more apps (1 + 3 < 5), positions 1 to 3 share one three-app row; with fewer,
            // position 1 is a single row.
            if (position % 10 == 1 && ((position + 3) < apps.size())) {

                view = inflater.inflate(R.layout.home_list_item1, parent, false);
                bindTriple(view, position);

            } else {

                view = inflater.inflate(R.layout.home_list_item2, parent, false);
                bindSingle(view, position);
            }


        } else if (position == 2 || position == 3) {

            // rows already shown inside a three-app row are collapsed, so they take row 1's size
            // check

            if (position % 10 == 2 && ((1 + 3) < apps.size())) {

                // Inflating with the parent supplies layout params, which lets the height be
                // forced to 1 px so the row takes almost no space.
                view = inflater.inflate(R.layout.home_list_item1, parent, false);
                view.setVisibility(View.INVISIBLE);
                view.getLayoutParams().height = 1;

            } else if (position % 10 == 3 && ((1 + 3) < apps.size())) {
                view = inflater.inflate(R.layout.home_list_item1, parent, false);
                view.setVisibility(View.INVISIBLE);
                view.getLayoutParams().height = 1;
            } else {

                view = inflater.inflate(R.layout.home_list_item2, parent, false);
                bindSingle(view, position);
            }

        }
        else {

            // Requiring position+3 below the size keeps position+2 in range for bindTriple. The two
            // rows after it collapse only when it formed a three-app row.
            if (position % 10 == 0 && ((position + 3) < apps.size())) {

                // Example with 14 apps: position 10 passes because 13 < 14 and shows apps 10, 11
                // and 12; with 13 apps it fails and 10 becomes a single row.
                view = inflater.inflate(R.layout.home_list_item1, parent, false);
                bindTriple(view, position);
            } else if ((position % 10 == 1 || position % 10 == 2) && ((position - position % 10 + 3) < apps.size())) {
                view = inflater.inflate(R.layout.home_list_item1, parent, false);
                view.setVisibility(View.INVISIBLE);
                view.getLayoutParams().height = 1;
            } else {
                // Positions ending in 3 to 9, and the first three of a block too short for a
                // three-app row, land here.
                view = inflater.inflate(R.layout.home_list_item2, parent, false);
                bindSingle(view, position);
            }

        }

        return view;
    }

    /**
     * Fills a three-app layout with the apps at position, position + 1 and position + 2, shown in
     * the widgets numbered 2, 3 and 4; callers only call it when position + 3 is below the size,
     * so all three indexes exist. Each app gets a row listener and a download listener that open
     * the same app.
     */
    public void bindTriple(View view, final int position) {

        firstRow = (LinearLayout) view.findViewById(R.id.rel_app1);
        secondRow = (LinearLayout) view.findViewById(R.id.rel_app2);
        thirdRow = (LinearLayout) view.findViewById(R.id.rel_app3);
        secondIcon = (ImageView) view.findViewById(R.id.icon2);
        thirdIcon = (ImageView) view.findViewById(R.id.icon3);
        fourthIcon = (ImageView) view.findViewById(R.id.icon4);
        secondTitle = (TextView) view.findViewById(R.id.title2);
        thirdTitle = (TextView) view.findViewById(R.id.title3);
        fourthTitle = (TextView) view.findViewById(R.id.title4);
        secondDownload = (ImageView) view.findViewById(R.id.download2);
        thirdDownload = (ImageView) view.findViewById(R.id.download3);
        fourthDownload = (ImageView) view.findViewById(R.id.download4);

        Glide.with(context).load(apps.get(position).getIcon()).into(secondIcon);
        Glide.with(context).load(apps.get(position + 1).getIcon()).into(thirdIcon);
        Glide.with(context).load(apps.get(position + 2).getIcon()).into(fourthIcon);

        // The font is loaded from assets on each bind; the name must match the asset file exactly,
        // spaces included.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
        secondTitle.setTypeface(myTypeface);
        thirdTitle.setTypeface(myTypeface);
        fourthTitle.setTypeface(myTypeface);

        secondTitle.setText("" + apps.get(position).getName());
        thirdTitle.setText("" + apps.get(position + 1).getName());
        fourthTitle.setText("" + apps.get(position + 2).getName());

        firstRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(position);
            }
        });

        secondRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(position + 1);
            }
        });

        thirdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(position + 2);
            }
        });

        secondDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(position);
            }
        });

        thirdDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(position + 1);
            }
        });

        fourthDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(position + 2);
            }
        });

    }

    /**
     * Fills the single-app layout with name, download text, rating and icon for one position, and
     * sends both the download button and the surrounding down_lay area to openApp.
     */
    public void bindSingle(View view, final int position) {

        secondIcon = (ImageView) view.findViewById(R.id.icon);
        title = (TextView) view.findViewById(R.id.title);
        downloadCount = (TextView) view.findViewById(R.id.down_cnt);
        ratingBar = (RatingBar) view.findViewById(R.id.star);
        downloadButton = (ImageView) view.findViewById(R.id.download);

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
        title.setTypeface(myTypeface);
        downloadCount.setTypeface(myTypeface);

        title.setText(apps.get(position).getName());
        downloadCount.setText(apps.get(position).getDownloads());
        // rate must be numeric text such as "4.5", which shows four and a half stars; anything
        // else throws NumberFormatException out of getView.
        ratingBar.setRating(Float.parseFloat(apps.get(position).getRate()));

        Glide.with(context).load(apps.get(position).getIcon()).into(secondIcon);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openApp(position);
            }
        });

        RelativeLayout down_lay = (RelativeLayout) view.findViewById(R.id.down_lay);

        down_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openApp(position);
            }
        });

    }

    /**
     * Appends the package name to the Play Store details address, e.g. com.example.app gives
     * ...details?id=com.example.app, and starts a VIEW intent for it. The store is opened first
     * and the report is queued after, without waiting on it.
     */
    public void openApp(int position) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));
        context.startActivity(intent);

        reportClick(apps.get(position).getPackageName(), context);

    }

    /**
     * Posts a JSON body with the tapped app's package, this app's own package from the context and
     * Status "click" to the address returned by Decryptor.decrypt. The outcome is only logged; a
     * failed report changes nothing on screen.
     */
    private void reportClick(final String packageName, final Context context) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PackageName", packageName);
            jsonObject.put("AppPackageName", context.getPackageName());
            jsonObject.put("Status", "click");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Decryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA725AD2B01697249BA9BC3E3AE449D3A7E63657D9BDA36226B8E48BD2BA78B2B7E");

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.i("res==>", "send successfully...");
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("e==>", " --error-- ");
            }
        });

        // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and the
        // backoff multiplier: a 500-second timeout with one retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide VolleySingleton, so the request runs asynchronously and its
        // listeners fire later.
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);

    }
}
