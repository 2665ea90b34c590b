/*
 * Shows the promoted-app list for one category: when its view is created it posts the category
 * name from the string resources to a server address, turns the result array into AppItems and
 * hands them to a new AppListAdapter on the ListView. Nothing appears until the response arrives;
 * a non-success status brings a toast, a network error is only logged.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import app.kolik.documentManager.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends BaseFragment {

    private ListView listView;
    /**
     * Replaced by a new list on each successful response, so each adapter gets its own list.
     */
    ArrayList<AppItem> apps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_recyclerview_exit, container, false);
        listView = (ListView) v.findViewById(R.id.recyclerview);
        // Runs on every onCreateView, so each time the view is recreated the list is fetched
        // again; listView must be set first because the response writes to it.
        loadApps();

        return v;
    }

    private void loadApps() {

        JSONObject jsonObject = new JSONObject();
        try {
            // The category text is resolved through resources, so it follows the current
            // configuration's string values.
            jsonObject.put("Category", getResources().getString(R.string.communications));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Decryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA71111341897B176E4CEEA0A777B12FD9890C4DF092EC0B160BF1CB5048510D62A");

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // An answer that arrives after the screen has closed is dropped.
                if (getActivity() == null) {
                    return;
                }

                try {

                    // Any casing of "success" passes; a missing status key throws JSONException
                    // and lands in the catch below.
                    if (response.getString("status").equalsIgnoreCase("success")) {

                        JSONArray array = response.getJSONArray("result");

                        apps = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {

                            // All six keys are required: getString throws on a missing one, which
                            // abandons the whole list, since the adapter is only set after the
                            // loop.
                            JSONObject object = array.getJSONObject(i);
                            AppItem item = new AppItem();
                            item.setName(object.getString("app_name"));
                            item.setPackageName(object.getString("package_name"));
                            item.setIcon(object.getString("app_icon"));
                            item.setBanner(object.getString("app_banner"));
                            item.setRate(object.getString("app_rate"));
                            item.setDownloads(object.getString("app_download"));

                            apps.add(item);
                        }

                        AppListAdapter adapter = new AppListAdapter(apps, getActivity());
                        listView.setAdapter(adapter);

                    } else {

                        Toast.makeText(getActivity(), "Threre is no records...", Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("e==>", " --error-- " + error.getMessage());
            }
        });

        // Same policy as the click report: 500-second timeout, one retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Called from onCreateView, where the fragment is attached, so getActivity() is non-null
        // here; the queue is given the application context.
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsObjRequest);


    }
}
