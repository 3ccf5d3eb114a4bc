/*
 * Pulls books, pamphlets and their master data from two web services and writes them into two
 * local databases. doInBackground only enqueues four Volley requests. Each reply is parsed with
 * Gson in onResponse and passed to a small AsyncTask that does the database writes on a background
 * thread. The book and pamphlet lists are paged, and every non-empty page asks for the next one. A
 * shared pending counter goes up for each extra page and down for each finished write or failed
 * request. When it reaches zero, written() sends one broadcast, which a subclass such as the job
 * service can override.
 */
package com.telnero.OnlineIslamicBooks.Services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Response.AllBooks;
import com.telnero.OnlineIslamicBooks.Response.AllBooksResponse;
import com.telnero.OnlineIslamicBooks.Response.Book;
import com.telnero.OnlineIslamicBooks.Response.Category;
import com.telnero.OnlineIslamicBooks.Response.Language;
import com.telnero.OnlineIslamicBooks.Response.MasterResponse;
import com.telnero.OnlineIslamicBooks.Response.Personnel;
import com.telnero.OnlineIslamicBooks.volley.AppSingleton;
import com.telnero.OnlineIslamicBooks.volley.ServiceType;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class SyncDatabase extends AsyncTask<String, Void, Boolean> {

    /**
     * serviceType 1 all books service
     * serviceType 2 master book service
     * serviceType 3 pumplates books service
     * serviceType 4 pamplate master service
     */

    private Context context;

    private final String TAG = SyncDatabase.class.getName();

    /**
     * Books and master books are written through book_db; pamphlets and master pamphlets go
     * through pamphlets_db below.
     */
    private DatabaseHelper book_db;
    private PamphletsDBHelper pamphlets_db;
    /**
     * Recreated in volleyJsonObjectRequest before each request; the response listeners read this
     * field.
     */
    private Gson gson;
    /**
     * Index of the last books page requested. It starts at 0 and is pre-incremented only when a
     * page comes back non-empty.
     */
    private int bookPageno = 0;
    /**
     * Same paging index, kept separately for pamphlets.
     */
    private int pumpletPageno = 0;
    /**
     * Writes still to come: one for each response asked for. The completion broadcast waits for
     * the last of them; a failed request counts as done and is noted in failed.
     */
    private int pending = 4;
    /**
     * Set by any request error and never cleared, so one failure makes the final broadcast report
     * false.
     */
    private boolean failed;


    public SyncDatabase(Context context) {
        this.context = context;
        book_db = DatabaseHelper.getInstance(context);
        pamphlets_db = PamphletsDBHelper.getInstance(context);
        gson = new Gson();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
            // These calls only build URLs and enqueue requests, so true means all four were
            // queued, not that any data arrived. An exception while building or queuing returns
            // false, and nothing after it is queued.
            try {
                bookRequest(context,bookPageno);
                masterBookRequest(context);
                pamphletsRequest(context,pumpletPageno);
                masterPamphletsRequest(context);
                return true;
            } catch (Exception e) {
                return false;
            }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    /**
     * ************************
     * Books request
     * ************************
     */
    private void bookRequest(Context context,int page) {
        // The sync date comes from book_db, pn is the page index and ps=500 the page size; app_id
        // is sent for books only, not for pamphlets.
        String url = Constants.URL_SERVICE_BOOK + "allbooks" + "?" + "app_id=1&sync_datatime=" + book_db.getSyncDateAllBooks()+"&pn="+page+"&ps=500";
        Log.d("HSN",url.toString());
        volleyJsonObjectRequest(context, url, ServiceType.BOOK_RESPONSE.getValue());

    }

    /**
     * ************************
     * Master book request
     * ************************
     */
    private void masterBookRequest(Context context) {
        // Unlike the other three requests, the master book date is read from SharedPreferences,
        // where syncDate stores it under SYNCDATE after each master book reply.
        SharedPreferences syncPreference = PreferenceManager.getDefaultSharedPreferences(context);
        String url;
        // Both branches send the same fixed value when no SYNCDATE is stored yet; once one is
        // stored, that string is sent as is.
        if (syncPreference.contains("SYNCDATE")) {
            url = Constants.URL_SERVICE_BOOK + "allmaster" + "?" + "sync_datatime=" + syncPreference.getString("SYNCDATE", "00000000000");

        } else {
            url = Constants.URL_SERVICE_BOOK + "allmaster" + "?" + "sync_datatime=" + "00000000000";
        }
        volleyJsonObjectRequest(context, url, ServiceType.MASTER_BOOK.getValue());
    }

    /**
     * ************************
     * Pamphlets request
     * ************************
     */
    private void pamphletsRequest(Context context,int pumplatePageno) {
        // Pages like bookRequest, but against the pamphlet service and with pamphlets_db's own
        // sync date.
        String url = Constants.URL_SERVICE_PAMPHLET + "allbooks" + "?sync_datatime=" + pamphlets_db.getSyncDateAllBooks()+"&pn="+pumplatePageno+"&ps=500";
        volleyJsonObjectRequest(context, url, ServiceType.PAMPHLET_BOOK.getValue());
    }

    /**
     * ************************
     * Master pamphlet request
     * ************************
     */
    private void masterPamphletsRequest(Context context) {
        // Not paged: there is one request, and its date comes from pamphlets_db rather than from
        // preferences.
        String url = Constants.URL_SERVICE_PAMPHLET + "allmaster"+"?sync_datatime="+pamphlets_db.getSyncDateAllMaster();
        volleyJsonObjectRequest(context, url, ServiceType.MASTER_PAMPHLET.getValue());
    }

    /**
     * Builds one GET request for the URL, and serviceType picks how the JSON reply is parsed and
     * stored. A failed page ends that paging chain and counts as done, marking the sync failed.
     */
    private void volleyJsonObjectRequest(Context context, String url, final int serviceType) {
        String REQUEST_TAG = "volleyJsonObjectRequest";
        gson = new Gson();
        int[] process = {0};
        int[] progress = {0};

        // Passes a null JSON body; per request, the queue later calls either the response listener
        // or the error listener.
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // The case labels are plain numbers, so they must equal what
                // ServiceType.getValue() returns for the constant each request method passes. An
                // unmatched value writes nothing and never calls written().
                switch (serviceType) {
                    case 1:
                        AllBooksResponse allBooksResponse = gson.fromJson(response.toString(), AllBooksResponse.class);
                        // A non-empty page requests the next one before this page is written, and
                        // the chain stops at the first empty or missing page. Starting from 0,
                        // pages 0, 1, 2 and so on are fetched, with up to 500 rows each.
                        if (allBooksResponse.getBooks()!=null && allBooksResponse.getBooks().size()!=0){
                            // Raised before the next request is sent, so the counter already
                            // covers that page even if this page's write finishes first. Example:
                            // with pending at 4 and page 0 non-empty, it goes to 5. Page 0's write
                            // then brings it back to 4, still waiting on page 1.
                            pending++;
                            bookRequest(context,++bookPageno);
                        }
                        // Runs even for an empty page, because each reply, including the last
                        // empty one, owns one pending slot that only its write task releases.
                        new Books(book_db, allBooksResponse).execute();
                        break;
                    case 2:
                        MasterResponse masterResponse = gson.fromJson(response.toString(), MasterResponse.class);
                        new BooksMaster(book_db, masterResponse).execute();
                        // Called right after the write task starts, not after it ends, so SYNCDATE
                        // holds the time this reply arrived. A failed master request leaves the
                        // old date in place.
                        syncDate(context);
                        break;
                    case 3:
                        AllBooksResponse allPamphlatesResponse = gson.fromJson(response.toString(), AllBooksResponse.class);
                        // This pages the same way as books: pumpletPageno is pre-incremented, and
                        // an empty or missing page is the only end condition.
                        if (allPamphlatesResponse.getBooks()!=null && allPamphlatesResponse.getBooks().size()!=0){
                            pending++;
                            pamphletsRequest(context,++pumpletPageno);
                        }
                        new Pamphlates(pamphlets_db, allPamphlatesResponse).execute();
                        break;
                    case 4:
                        MasterResponse masterPamphlateResponse = gson.fromJson(response.toString(), MasterResponse.class);
                        // No date is saved to preferences here; the next master pamphlet request
                        // reads its date from pamphlets_db instead.
                        new PamphlatesMaster(pamphlets_db, masterPamphlateResponse).execute();
                        break;
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Volley calls this only after the retries set below are used up.
                failed = true;
                written();
            }
        });

        /**
         * Timeout of 7000 ms with 3 retries
         */
        int socketTimeout = 7000; //millisecond
        // With the default backoff multiplier of 1, each retry doubles the previous timeout.
        // Attempts wait 7000, 14000, 28000 and 56000 ms, four tries in all, before the error
        // listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectReq.setRetryPolicy(policy);
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectReq, REQUEST_TAG);
    }

    /* *
     * Stores the current time as the master sync date
     * */
    private void syncDate(Context context) {
        SharedPreferences syncPreference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = syncPreference.edit();
        // The current time is formatted as text and handed to book_db.setTimeStamp, whose result
        // is what gets stored.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = null;
        Calendar cal = Calendar.getInstance();
        String nowTime = sdfDate.format(cal.getTime());
        // If setTimeStamp throws ParseException, time stays null, and String.valueOf stores the
        // text "null" under SYNCDATE. The next master book request then sends that text as its
        // date.
        try {
            time = book_db.setTimeStamp(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        editor.putString("SYNCDATE", String.valueOf(time));
        // commit() writes synchronously, so the new date is saved before this method returns.
        editor.commit();
    }

    /**
     * Counts one write or failed request done; the last one of the sync sends the completion
     * broadcast, true only when no request failed.
     */
    private void written() {
        // Calls come from a write task's onPostExecute, which AsyncTask runs on the main thread,
        // or from a request's error listener. Below API 21 the count still drops, but no broadcast
        // is sent. Example: four first replies plus two extra book pages take pending up to 6. Six
        // writes or errors bring it to 0 and send one broadcast.
        if (--pending == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            syncData(context, !failed);
        }
    }

    /**
     * Sends a broadcast telling whether the sync service completed
     */
    protected void syncData(Context mContext, boolean isOk) {
        // EbookService overrides this to also end its job, so an override must call super to keep
        // the broadcast. Receivers read boolean_action_service to tell success from failure.
        Intent ok = new Intent("action_service");
        ok.putExtra("boolean_action_service", isOk);
        mContext.sendBroadcast(ok);
    }

    /************************
     * All Books Insertion to Database
     ************************/
    private class Books extends AsyncTask<String, Void, Boolean> {

        private DatabaseHelper db;
        private AllBooksResponse allBooksResponse;

        public Books(DatabaseHelper db, AllBooksResponse allBooksResponse) {
            this.db = db;
            this.allBooksResponse = allBooksResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // execute() uses AsyncTask's default serial executor, so the write tasks of all four
            // kinds run one at a time, in the order they were started.
            bookResponse(allBooksResponse, db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Releases this page's pending slot once its rows are written, even when the response
            // was null.
            written();
            Log.d("SYNC", "Books complete");
        }
    }

    /************************
     * Books Master Insertion to Database
     ***********************/
    private class BooksMaster extends AsyncTask<String, Void, Boolean> {

        private DatabaseHelper db;
        private MasterResponse masterResponse;

        public BooksMaster(DatabaseHelper db, MasterResponse masterResponse) {
            this.db = db;
            this.masterResponse = masterResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Same pattern as Books, for the categories, personnel, languages and books of one
            // master reply.
            masterBookResponse(masterResponse, db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            written();
            Log.d("SYNC", "Books master complete");
        }
    }

    /************************
     * Pamphlates Insertion
     ************************/
    private class Pamphlates extends AsyncTask<String, Void, Boolean> {
        private PamphletsDBHelper db;
        private AllBooksResponse allBooksResponse;

        public Pamphlates(PamphletsDBHelper db, AllBooksResponse allBooksResponse) {
            this.db = db;
            this.allBooksResponse = allBooksResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            pamphletResponse(allBooksResponse, db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            written();
            Log.d("SYNC", "Pamphlates complete");
        }
    }

    /************************
     * Pamphlates Master Insertion
     ***********************/
    private class PamphlatesMaster extends AsyncTask<String, Void, Boolean> {
        private PamphletsDBHelper db;
        private MasterResponse masterResponse;

        public PamphlatesMaster(PamphletsDBHelper db, MasterResponse masterResponse) {
            this.db = db;
            this.masterResponse = masterResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Master pamphlet data goes to pamphlets_db, with the same four optional lists as the
            // book master.
            masterPamphletResponse(masterResponse, db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            written();
            Log.d("SYNC", "Pamphlates master complete");
        }
    }

    /************************
     * Books Insertion
     ***********************/
    private void bookResponse(AllBooksResponse allBooksResponse, DatabaseHelper databaseHelper) {
    // A null response is only logged; the task's onPostExecute still calls written(), so its slot
    // is released.
    if (allBooksResponse==null) {
        Log.e(TAG,"Response null");
    } else {
        List<AllBooks> allbook = allBooksResponse.getBooks();
        if (allbook != null) {
            for (int i = 0; i < allbook.size(); i++) {
                databaseHelper.bookRespons(allbook.get(i));
                // Each book row is written before its category links, which are keyed by
                // getBookId(). getCatagories() must not be null, because its size is read
                // directly.
                for (int j = 0; j < allbook.get(i).getCatagories().size(); j++) {
                    databaseHelper.bookCategoryRespons(allbook.get(i).getCatagories().get(j), allbook.get(i).getBookId());
                }
            }
        }
    }
    }

    /************************
     * Books Master Insertion
     ***********************/
    private void masterBookResponse(MasterResponse masterResponse, DatabaseHelper databaseHelper) {

        // Each of the four lists may be null and is then skipped. The rest are written in the
        // order categories, personnel, languages, books.
        if (masterResponse==null) {
            Log.e(TAG,"Response null");
        } else {
            if (masterResponse.getCategories() != null) {
                for (int i = 0; i < masterResponse.getCategories().size(); i++) {
                    databaseHelper.categroyRespons(masterResponse.getCategories().get(i));
                    Log.d("CATEGORY_RESONSE", masterResponse.getCategories().get(i).getCategoryName());
                }
            }

            if (masterResponse.getPersonnel() != null) {
                for (int i = 0; i < masterResponse.getPersonnel().size(); i++) {
                    databaseHelper.personnelRespons(masterResponse.getPersonnel().get(i));
                    Log.d("PERSONNEL_RESONSE", masterResponse.getPersonnel().get(i).getPersonnelName());
                }
            }

            if (masterResponse.getLanguages() != null) {
                for (int i = 0; i < masterResponse.getLanguages().size(); i++) {
                    databaseHelper.languageRespons(masterResponse.getLanguages().get(i));
                    Log.d("LANGUAGES_RESONSE", masterResponse.getLanguages().get(i).getNativeName());
                }
            }

            if (masterResponse.getBooks() != null) {
                for (int i = 0; i < masterResponse.getBooks().size(); i++) {
                    databaseHelper.bookRespons(masterResponse.getBooks().get(i));
                    Log.d("BOOKS_RESONSE", "" + masterResponse.getBooks().get(i).getId());
                }
            }
        }
    }

    /************************
     * Pamphlates Insertion
     ***********************/
    private void pamphletResponse(AllBooksResponse allBooksResponse, PamphletsDBHelper pamphletsDBHelper) {

    // A null book list writes nothing.
    if (allBooksResponse==null) {
        Log.e(TAG,"Response null");
    } else if (allBooksResponse.getBooks() != null) {
        List<AllBooks> allbook = allBooksResponse.getBooks();
        for (int i = 0; i < allbook.size(); i++) {
            pamphletsDBHelper.bookRespons(allbook.get(i));

            for (int j = 0; j < allbook.get(i).getCatagories().size(); j++) {
                // Pamphlet categories are linked by getId(), while bookResponse links by
                // getBookId(). The category list must again be non-null.
                pamphletsDBHelper.bookCategoryRespons(allbook.get(i).getCatagories().get(j), allbook.get(i).getId());
            }
        }

    }
    }

    /************************
     * Pamphlates Master Insertion
     ************************/
    private void masterPamphletResponse(MasterResponse masterResponse, PamphletsDBHelper pamphletsDBHelper) {
        // Mirrors masterBookResponse list for list, but writes through pamphletsDBHelper.
        if (masterResponse==null) {
            Log.e(TAG,"Response null");
        } else {
            if (masterResponse.getCategories() != null) {
                for (int i = 0; i < masterResponse.getCategories().size(); i++) {
                    pamphletsDBHelper.categroyRespons(masterResponse.getCategories().get(i));
                    Log.d("CATEGORY_RESONSE", masterResponse.getCategories().get(i).getCategoryName());
                }
            }

            if (masterResponse.getPersonnel() != null) {
                for (int i = 0; i < masterResponse.getPersonnel().size(); i++) {
                    pamphletsDBHelper.personnelRespons(masterResponse.getPersonnel().get(i));
                    Log.d("PERSONNEL_RESONSE", masterResponse.getPersonnel().get(i).getPersonnelName());
                }
            }

            if (masterResponse.getLanguages() != null) {
                for (int i = 0; i < masterResponse.getLanguages().size(); i++) {
                    pamphletsDBHelper.languageRespons(masterResponse.getLanguages().get(i));
                    Log.d("LANGUAGES_RESONSE", masterResponse.getLanguages().get(i).getNativeName());
                }
            }

            if (masterResponse.getBooks() != null) {
                for (int i = 0; i < masterResponse.getBooks().size(); i++) {
                    pamphletsDBHelper.bookRespons(masterResponse.getBooks().get(i));
                    Log.d("BOOKS_RESONSE", "" + masterResponse.getBooks().get(i).getId());
                }
            }
        }
    }

}
