/*
 * Wraps Volley calls that go through the AppSingleton request queue and its cache. The string,
 * JSON object and JSON array methods build a request whose listeners only log the body or the
 * error, then add it to the queue under a fixed tag. The image method fetches through the
 * singleton's ImageLoader, and the cache methods read, expire, remove or clear entries keyed by
 * URL. syncDate stores the current time, converted by DatabaseHelper.setTimeStamp, under the
 * "SYNCDATE" preference that AppRequest reads for the master book request.
 */
package com.telnero.OnlineIslamicBooks.volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppResponse {
    /**
     * A new Gson is created on each volleyJsonObjectRequest call.
     */
    Gson gson;
    ProgressDialog dialog;

    public AppResponse() {

    }
    /**
     * Volley's StringRequest constructor without a method argument sends a GET. The body is logged
     * at debug level under the "ContentValues" tag.
     */
    public void volleyStringRequst(final Context context, String url)
    {
        StringRequest strReq = new StringRequest(
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("ContentValues", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ContentValues", "Error: " + error.getMessage());
            }
        });

// Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strReq, "volleyStringRequest");
    }

    public void volleyJsonObjectRequest(final Context context, String url, final int requestType)
    {
        gson = new Gson();

        // Because the request body is null, Volley's JsonObjectRequest uses GET rather than POST.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ContentValues", response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ContentValues", "Error: " + error.getMessage());
            }
        });
        // The first attempt times out after 7000 ms, and up to 3 retries follow. With the default
        // backoff multiplier of 1, each retry adds the current timeout to itself, so the waits are
        // 7000, 14000, 28000 and 56000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "volleyJsonObjectRequest");
    }

    /**
     * Queues a GET for a JSON array and logs the parsed array or the error message.
     */
    public void volleyJsonArrayRequest(Context context, String url)
    {
        // Tag used to cancel the request
        String tag_json_arry = "volleyJsonArrayRequest";


        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("ContentValues", response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ContentValues", "Error: " + error.getMessage());
            }
        });

// Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(req, tag_json_arry);
    }

    public void volleyImageLoader(Context context, String url)
    {
        ImageLoader imageLoader = AppSingleton.getInstance(context).getImageLoader();

        // ImageLoader may call onResponse straight away with isImmediate true when it answers from
        // its memory cache. This can happen before any network result arrives.
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                response.getBitmap();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", "Image Load Error: " + error.getMessage());
            }
        });
    }

    /**
     * Looks up the queue's cached entry for this URL and decodes its bytes as UTF-8. When the URL
     * has no cached entry, nothing happens.
     */
    public void volleyCacheRequest(Context context, String url)
    {
        Cache cache = AppSingleton.getInstance(context).getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if(entry != null){
            try {
                String data = new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    public void volleyInvalidateCache(Context context, String url)
    {
        // Passing true marks the entry fully expired, so the next request for this URL goes to the
        // network instead of serving the stale copy.
        AppSingleton.getInstance(context).getRequestQueue().getCache().invalidate(url, true);
    }

    public void volleyDeleteCache(Context context, String url)
    {
        // Deletes the cached entry outright, unlike invalidate, which keeps it but marks it
        // expired.
        AppSingleton.getInstance(context).getRequestQueue().getCache().remove(url);
    }

    public void volleyClearCache(Context context)
    {
        // Empties the whole cache for every URL, not just one entry.
        AppSingleton.getInstance(context).getRequestQueue().getCache().clear();
    }

    private void syncDate(Context context, DatabaseHelper db)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Formats the device's current local time as "yyyy-MM-dd HH:mm:ss" before DatabaseHelper
        // turns it into a numeric stamp.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdfDate.format(Calendar.getInstance().getTime());
        Long syncDate = null;
        try {
            // If setTimeStamp throws ParseException, syncDate stays null, and String.valueOf then
            // stores the text "null" under "SYNCDATE".
            syncDate = db.setTimeStamp(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        editor.putString("SYNCDATE", String.valueOf(syncDate)); // Storing string
        // commit writes synchronously, so the stamp is saved before this method returns.
        editor.commit();
    }
}
