/*
 * Pulls book and pamphlet catalog data from two web services into two local databases, then
 * broadcasts once everything has been written. doInBackground queues four Volley GET requests: a
 * paged book list, a book master list, a paged pamphlet list and a pamphlet master list. Each
 * response is parsed with Gson and handed to a small AsyncTask that writes it into DatabaseHelper
 * or PamphletsDBHelper. Every finished write and every failed request calls written(), which
 * counts down pending and calls syncData when it reaches zero. Paged lists keep asking for the
 * next page until an empty one arrives, and each extra request raises pending.
 */
package com.telnero.OnlineIslamicBooks.Utilities.Services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Response.AllBooks;
import com.telnero.OnlineIslamicBooks.Response.AllBooksResponse;
import com.telnero.OnlineIslamicBooks.Response.MasterResponse;
import com.telnero.OnlineIslamicBooks.volley.AppSingleton;
import com.telnero.OnlineIslamicBooks.volley.ServiceType;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class SyncDatabase extends AsyncTask<String, Void, Boolean> {

    private final String TAG = SyncDatabase.class.getName();
    /**
     * Both database helpers come from getInstance in the constructor and are shared by all four
     * requests and every write task of this sync.
     */
    private DatabaseHelper book_db;
    private PamphletsDBHelper pamphlets_db;
    private Context context;
    private Gson gson;
    /**
     * Index of the next book page to request. It starts at 0 and rises by one each time a
     * non-empty book page comes back, so it also equals the number of non-empty pages seen so far.
     */
    private int bookPageno = 0;
    /**
     * Same page index, kept for the pamphlet list.
     */
    private int pumpletPageno = 0;
    /**
     * Writes still to come: one for each response asked for. The completion broadcast waits for
     * the last of them, so listeners see the whole sync. A failed request counts as done and is
     * noted in failed.
     */
    private int pending = 4;
    /**
     * Set by any request error and never cleared, so a single failure makes the final broadcast
     * false even if later pages succeed.
     */
    private boolean failed;

    public SyncDatabase(Context context) {
        this.context = context;
        this.book_db = DatabaseHelper.getInstance(context);
        this.pamphlets_db = PamphletsDBHelper.getInstance(context);
        this.gson = new Gson();
    }

    /**
     * Only queues the four requests and returns at once. A true result means queueing did not
     * throw, not that the sync worked; the outcome is reported only by the broadcast from
     * syncData.
     */
    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            bookRequest(context, bookPageno);
            masterBookRequest(context);
            pamphletsRequest(context, pumpletPageno);
            masterPamphletsRequest(context);
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The Boolean from doInBackground goes no further; completion is signalled separately
        // through written() and syncData.
        super.onPostExecute(result);
    }

    /*--------------------------------------------------------*/
    /* Books :
    /*--------------------------------------------------------*/
    private void bookRequest(Context context, int bookPageno) {
        // The parameter shadows the field, so the caller picks the page: doInBackground passes 0,
        // and onResponse passes the pre-incremented field. With page 2 the URL ends in
        // "&pn=2&ps=500", after the book database's last sync time.
        String url = Constants.URL_SERVICE_BOOK + "allbooks?app_id=1&sync_datatime=" + book_db.getSyncDateAllBooks() + "&pn=" + bookPageno + "&ps=500";
        Log.d("RESPONSE", url.toString());
        volleyJsonObjectRequest(context, url, ServiceType.BOOK_RESPONSE.getValue());
    }

    private void masterBookRequest(Context context) {
        String url;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        // The SYNCDATE value that syncDate stores after each book master response is sent when
        // present. Otherwise the fixed fallback literal is used, which is the same one given as
        // getString's default.
        if (settings.contains("SYNCDATE")) {
            String value = settings.getString("SYNCDATE", "1675105200000");
            url = Constants.URL_SERVICE_BOOK + "allmaster?sync_datatime=" + value;
        } else {
            String value = "1675105200000";
            url = Constants.URL_SERVICE_BOOK + "allmaster?sync_datatime=" + value;
        }
        Log.d("RESPONSE", url.toString());
        volleyJsonObjectRequest(context, url, ServiceType.MASTER_BOOK.getValue());
    }

    /*--------------------------------------------------------*/
    /* Pamphlets :
    /*--------------------------------------------------------*/

    private void pamphletsRequest(Context context, int pumpletPageno) {
        // Built like the book list URL but without the app_id parameter, and it takes its sync
        // time from the pamphlet database.
        String url = Constants.URL_SERVICE_PAMPHLET + "allbooks?sync_datatime=" + pamphlets_db.getSyncDateAllBooks() + "&pn=" + pumpletPageno + "&ps=500";
        Log.d("RESPONSE", url.toString());
        volleyJsonObjectRequest(context, url, ServiceType.PAMPHLET_BOOK.getValue());
    }

    private void masterPamphletsRequest(Context context) {
        // The pamphlet master takes its time from the pamphlet database, not from the SYNCDATE
        // preference that the book master uses.
        String url = Constants.URL_SERVICE_PAMPHLET + "allmaster?sync_datatime=" + pamphlets_db.getSyncDateAllMaster();
        Log.d("RESPONSE", url.toString());
        volleyJsonObjectRequest(context, url, ServiceType.MASTER_PAMPHLET.getValue());
    }

    /*--------------------------------------------------------*/
    /* Request :
    /*--------------------------------------------------------*/

    private void volleyJsonObjectRequest(final Context context, final String url, final int serviceType) {

        // Replaces the constructor's Gson on each call; the listener reads the field when the
        // response arrives.
        gson = new Gson();
        // A null body makes Volley send a GET. These listeners run only when the response or the
        // final error arrives, well after doInBackground has returned.
        JsonObjectRequest objReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                Log.d(TAG, res.toString());
                // The case numbers are matched against the ServiceType values passed by the four
                // request builders. A value outside 1 to 4 matches no case, and then nothing is
                // written and written() is not called for that response.
                switch (serviceType) {
                    case 1:
                        //bookres
                        AllBooksResponse allBooksResponse = gson.fromJson(res.toString(), AllBooksResponse.class);
                        // A non-empty page triggers another request. Paging ends only when the
                        // server returns an empty or no book list.
                        if (allBooksResponse.getBooks() != null && allBooksResponse.getBooks().size() != 0) {
                            // pending is raised before this page's write task starts, so the next
                            // page is already counted when this write calls written(); the count
                            // cannot reach zero while pages are still coming. Example: books
                            // return two non-empty pages and then an empty one, and pamphlets
                            // return one empty page. pending goes 4, 5, 6, and then six writes
                            // (three book pages, book master, pamphlet page, pamphlet master)
                            // bring it back to 0.
                            pending++;
                            // The pre-increment stores the new index in the field and passes it
                            // on, so a response for page 0 leads to a request for page 1.
                            bookRequest(context, ++bookPageno);
                        }

                        // The write runs even for an empty page, because that page's request was
                        // counted in pending and only the write's onPostExecute lowers it.
                        new Books(book_db, allBooksResponse).execute();

                        break;
                    case 2:
                        //master book response
                        MasterResponse masterResponse1 = gson.fromJson(res.toString(), MasterResponse.class);
                        new BooksMaster(book_db, masterResponse1).execute();
                        // syncDate runs as soon as the master response is parsed, before
                        // BooksMaster has finished writing it.
                        syncDate(context);
                        break;
                    case 3:
                        //pamphlets res
                        AllBooksResponse allPamphletsResponse = gson.fromJson(res.toString(), AllBooksResponse.class);
                        if (allPamphletsResponse.getBooks() != null && allPamphletsResponse.getBooks().size() != 0) {
                            // Same counting as for book pages: the next pamphlet page is counted
                            // before this page's write can call written().
                            pending++;
                            pamphletsRequest(context, ++pumpletPageno);
                        }

                        new Pamphlates(pamphlets_db, allPamphletsResponse).execute();
                        break;
                    case 4:
                        //master pamphlets response
                        MasterResponse masterResponse2 = gson.fromJson(res.toString(), MasterResponse.class);
                        new PamphlatesMaster(pamphlets_db, masterResponse2).execute();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Paging for that kind stops. The request counts as done, so the sync still ends
                // with the broadcast, which then reports failure.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                failed = true;
                written();
            }
        });

        // With Volley's default backoff multiplier the timeout grows on each of up to 3 retries:
        // 7000, then 14000, 28000 and 56000 ms, before onErrorResponse runs.
        objReq.setRetryPolicy(new DefaultRetryPolicy(7000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every request of every sync is queued under the same tag in the queue held by
        // AppSingleton.
        AppSingleton.getInstance(context).addToRequestQueue(objReq, "volleyJsonObjectRequest");
    }

    private void syncDate(Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        // The current local time is formatted as text and handed to book_db.setTimeStamp, and the
        // Long it returns becomes the SYNCDATE that the next masterBookRequest sends.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        Long syncDate = null;
        try {
            syncDate = book_db.setTimeStamp(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        editor.putString("SYNCDATE", String.valueOf(syncDate));
        // commit writes synchronously before returning, unlike apply.
        editor.commit();
    }

    /**
     * Counts one write or failed request done; the last one of the sync sends the completion
     * broadcast, true only when no request failed.
     */
    private void written() {
        // The pre-decrement tests the count after lowering it, so only the call that takes pending
        // from 1 to 0 triggers syncData.
        if (--pending == 0) {
            syncData(context, !failed);
        }
    }

    /**
     * Sends "action_service" with the given flag, once, when the sync has ended.
     */
    protected void syncData(Context context, boolean isOk) {
        // Receivers for "action_service" read the outcome from the "boolean_action_service" extra.
        // EbookService overrides this method and calls jobFinished after super.
        Intent intent = new Intent("action_service");
        intent.putExtra("boolean_action_service", isOk);
        context.sendBroadcast(intent);
    }

    /*--------------------------------------------------------*/
    /* Books Response :
    /*--------------------------------------------------------*/

    private void bookResponse(AllBooksResponse allBooksResponse, DatabaseHelper book_db) {
        // A null response is only logged, and nothing is written.
        if (allBooksResponse == null)
            Log.e(TAG, "Response null");
        else {

            List<AllBooks> list = allBooksResponse.getBooks();
            if (list != null) {
                // Each book row is written first, then one category link for each entry of
                // getCatagories, keyed by getBookId.
                for (int i = 0; i < list.size(); i++) {
                    book_db.bookRespons(list.get(i));
                    for (int j = 0; j < list.get(i).getCatagories().size(); j++) {
                        book_db.bookCategoryRespons(list.get(i).getCatagories().get(j), list.get(i).getBookId());
                    }
                }
            }

        }
    }

    /*--------------------------------------------------------*/
    /* Books Master Response :
    /*--------------------------------------------------------*/
    private void masterBookResponse(MasterResponse masterResponse, DatabaseHelper book_db) {
        if (masterResponse == null)
            Log.e(TAG, "Response null");
        else {

            // The four master lists are written in the order categories, personnel, languages,
            // books. A null list is skipped, and each written name or id is logged.
            if (masterResponse.getCategories() != null) {
                for (int i = 0; i < masterResponse.getCategories().size(); i++) {
                    book_db.categroyRespons(masterResponse.getCategories().get(i));
                    Log.d("CATEGORY_RESONSE", masterResponse.getCategories().get(i).getCategoryName());
                }
            }

            if (masterResponse.getPersonnel() != null)
                for (int i = 0; i < masterResponse.getPersonnel().size(); i++) {
                    book_db.personnelRespons(masterResponse.getPersonnel().get(i));
                    Log.d("PERSONNEL_RESONSE", masterResponse.getPersonnel().get(i).getPersonnelName());

                }
            if (masterResponse.getLanguages() != null)
                for (int i = 0; i < masterResponse.getLanguages().size(); i++) {
                    book_db.languageRespons(masterResponse.getLanguages().get(i));
                    Log.d("LANGUAGES_RESONSE", masterResponse.getLanguages().get(i).getNativeName());
                }
            if (masterResponse.getBooks() != null)
                for (int i = 0; i < masterResponse.getBooks().size(); i++) {
                    // Master books go through the same bookRespons as the paged list, but no
                    // category links are written for them.
                    book_db.bookRespons(masterResponse.getBooks().get(i));
                    Log.d("BOOKS_RESONSE", masterResponse.getBooks().get(i).getId() + "" );
                }
        }
    }

    /*--------------------------------------------------------*/
    /* Pamphlets Response  :
    /*--------------------------------------------------------*/
    private void pamphletResponse(AllBooksResponse allBooksResponse, PamphletsDBHelper pamphlets_db) {
        // A null response is logged, and a response with a null book list is skipped without a
        // log.
        if (allBooksResponse == null)
            Log.e(TAG, "Response null");
        else if (allBooksResponse.getBooks() != null) {
            for (int i = 0; i < allBooksResponse.getBooks().size(); i++) {
                pamphlets_db.bookRespons(allBooksResponse.getBooks().get(i));
                for (int j = 0; j < allBooksResponse.getBooks().get(i).getCatagories().size(); j++) {
                    // Unlike the book path, pamphlet categories are linked by getId rather than
                    // getBookId.
                    pamphlets_db.bookCategoryRespons(allBooksResponse.getBooks().get(i).getCatagories().get(j), allBooksResponse.getBooks().get(i).getId());
                }
            }
        }
    }

    /*--------------------------------------------------------*/
    /* Pamphlets Master Response :
    /*--------------------------------------------------------*/
    private void masterPamphletResponse(MasterResponse masterResponse, PamphletsDBHelper pamphlets_db) {

        // Same steps and order as masterBookResponse, writing into the pamphlet database instead.
        if (masterResponse == null)
            Log.e(TAG, "Response null");
        else {

            if (masterResponse.getCategories() != null)
                for (int i = 0; i < masterResponse.getCategories().size(); i++) {
                    pamphlets_db.categroyRespons(masterResponse.getCategories().get(i));
                    Log.d("CATEGORY_RESONSE", masterResponse.getCategories().get(i).getCategoryName());
                }
            if (masterResponse.getPersonnel() != null)
                for (int i = 0; i < masterResponse.getPersonnel().size(); i++) {
                    pamphlets_db.personnelRespons(masterResponse.getPersonnel().get(i));
                    Log.d("PERSONNEL_RESONSE", masterResponse.getPersonnel().get(i).getPersonnelName());

                }
            if (masterResponse.getLanguages() != null)
                for (int i = 0; i < masterResponse.getLanguages().size(); i++) {
                    pamphlets_db.languageRespons(masterResponse.getLanguages().get(i));
                    Log.d("LANGUAGES_RESONSE", masterResponse.getLanguages().get(i).getNativeName());
                }
            if (masterResponse.getBooks() != null)
                for (int i = 0; i < masterResponse.getBooks().size(); i++) {
                    pamphlets_db.bookRespons(masterResponse.getBooks().get(i));
                    Log.d("BOOKS_RESONSE", masterResponse.getBooks().get(i).getId() + "" );
                }
        }
    }

    /**
     * Write task for one book page. The database work runs in doInBackground on a background
     * thread, and onPostExecute counts the write as done on the UI thread.
     */
    private class Books extends AsyncTask<String, Void, Boolean> {
        private DatabaseHelper db;
        private AllBooksResponse allBooksResponse;

        public Books(DatabaseHelper db, AllBooksResponse allBooksResponse) {
            this.db = db;
            this.allBooksResponse = allBooksResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            bookResponse(allBooksResponse,db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            super.onPostExecute(aVoid);
            // Each of the four write tasks lowers pending here, after its database work has
            // returned.
            written();
            Log.d("SYNC", "Books complete");
        }
    }

    /**
     * Write task for the book master response, counted in pending like a page write.
     */
    private class BooksMaster extends AsyncTask<String, Void, Boolean> {
        private DatabaseHelper db;
        private MasterResponse masterResponse;

        public BooksMaster(DatabaseHelper db, MasterResponse masterResponse) {
            this.db = db;
            this.masterResponse = masterResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            masterBookResponse(masterResponse,db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            super.onPostExecute(aVoid);
            written();
            Log.d("SYNC", "Books master complete");
        }
    }

    /**
     * Write task for one pamphlet page, paired with the pamphlet paging in onResponse.
     */
    private class Pamphlates extends AsyncTask<String, Void, Boolean> {
        private PamphletsDBHelper db;
        private AllBooksResponse allBooksResponse;

        public Pamphlates(PamphletsDBHelper db, AllBooksResponse allBooksResponse) {
            this.db = db;
            this.allBooksResponse = allBooksResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            pamphletResponse(allBooksResponse,db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            super.onPostExecute(aVoid);
            written();
        Log.d("SYNC", "Pamphlates complete");
        }
    }

    /**
     * Write task for the pamphlet master response.
     */
    private class PamphlatesMaster extends AsyncTask<String, Void, Boolean> {
        private PamphletsDBHelper db;
        private MasterResponse masterResponse;

        public PamphlatesMaster(PamphletsDBHelper db, MasterResponse masterResponse) {
            this.db = db;
            this.masterResponse = masterResponse;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            masterPamphletResponse(masterResponse,db);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            super.onPostExecute(aVoid);
            written();
            Log.d("SYNC", "Pamphlates master complete");
        }
    }

}
