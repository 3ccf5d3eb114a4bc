/*
 * Shows the audio headings of one book-in-language, first from the local database and then topped
 * up from a paged web service. onCreate reads the book id from the intent, fills the list from
 * DatabaseHelper and calls intializeRequest, which builds a page URL and queues a Volley request.
 * On response, headings that carry an audio URL are inserted or updated in the database, then
 * restartService reloads the list and may call intializeRequest again. Typing in the search box
 * filters the adapter, and tapping a row opens AudioPlayerActivity when the device is online and
 * the row has an audio URL.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.OnlineIslamicBooks.Adapter.AudioListAdapter;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Interface.OnClick;
import com.telnero.OnlineIslamicBooks.Response.AllAudio;
import com.telnero.OnlineIslamicBooks.Response.AllBooks;
import com.telnero.OnlineIslamicBooks.Response.BookInLanguage;
import com.telnero.OnlineIslamicBooks.Response.BookOnlineReadHeadingResponse;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.volley.AppSingleton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioListActivity extends AppCompatActivity {

    /**
     * Used both as the log tag and as the tag for requests added to the shared Volley queue.
     */
    String TAG = "AudioResponse";

    private RecyclerView audioRecyclerView;
    private AudioListAdapter listAdapter;

    /**
     * The adapter is built over this same list object, and resetAdapter adds rows to it directly
     * before notifying the adapter.
     */
    private List<BookOnlineReadHeadingResponse> audioList;

    private AutoCompleteTextView etSearch;

    private Helper helper;
    private DatabaseHelper databaseHelper;

    private Gson gson = new Gson();

    private AllBooks allBooks;

    private AllAudio allAudio;
    private BookInLanguage book;
    private ProgressDialog pDialog;

    /**
     * In the add branch of intializeRequest this becomes the stored page offset plus one; in the
     * update branch it starts at 1 and goes up by one per call.
     */
    private int page = 1;
    /**
     * Never changed from 0, so every request asks for a page size of 100.
     */
    private int lenght = 0;

    private boolean isInvoke = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        etSearch = findViewById(R.id.etSearch);

        Typeface tf = Typeface.createFromAsset(getAssets(),"Mark Simonson - Proxima Nova Alt Regular.otf");
        etSearch.setTypeface(tf);
        databaseHelper = DatabaseHelper.getInstance(this);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait ...");

        // Defaults to 0 when the extra is missing; the book it selects drives the title, the
        // stored audio rows and the totals used below.
        final int bookId = getIntent().getIntExtra("bookId", 0);
        book = databaseHelper.getBook(bookId);
        TextView tvBookName = findViewById(R.id.tvBookName);

        tvBookName.setText(book.getNativeName());

        audioRecyclerView = findViewById(R.id.audio_recycler_view);

        helper = new Helper(AudioListActivity.this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        audioRecyclerView.setLayoutManager(mLayoutManager);

        // Stored rows appear at once, and the request started next only adds or refreshes rows.
        audioList = databaseHelper.getAudio(book.getId());
        setListAdapter(audioList);
        intializeRequest();

        audioRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
            }

        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-runs the adapter's filter with the full current text of the box.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clicks are resolved by position against the list passed in; the only call passes audioList,
     * so this is the same list the adapter was built on.
     */
    private void setListAdapter(List<BookOnlineReadHeadingResponse> list) {

        listAdapter = new AudioListAdapter(audioList, new OnClick() {
            @Override
            public void onItemClick(int position) {
                // Connectivity is checked before the URL, so an offline tap shows "No Internet"
                // even for a row without audio.
                if (helper.isOnline()) {
                    if(list.get(position).getAudioUrl() != null) {
                        playBayan(list.get(position).getAudioUrl());
                    } else {
                        showToast("No Audio Available");
                    }
                } else {
                    showToast("No Internet");
                }

            }
        });
        audioRecyclerView.setAdapter(listAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * REORDER_TO_FRONT brings a running player activity forward instead of stacking a new one; it
     * receives the audio URL and the book id.
     */
    private void playBayan(String audioLink) {
        Intent intent = new Intent(getApplicationContext(), AudioPlayerActivity.class);
        intent.putExtra("audio_url", audioLink);
        intent.putExtra("book_in_lang_id", book.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Reloads every stored row for the book from the database, so the list mirrors the database
     * after each response.
     */
    private void resetAdapter() {
        listAdapter.clearData();
        listAdapter.notifyDataSetChanged();
        audioList.addAll(databaseHelper.getAudio(book.getId()));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the mode from the stored total. With total 0 (not yet known), or total 250 against 200
     * local rows, it fetches the next page in "Add" mode. With total 200 and 200 local rows, it
     * asks for changes since the last sync time in "Update" mode.
     */
    private void intializeRequest() {
        // Only the update branch sends this; the add branch sends 0.
        long timeStamp = databaseHelper.audioDataAndTime(book.getId());
        if (book.getTotalRecord() == 0 || book.getTotalRecord() > audioList.size()) {
            if (helper.isOnline()) {
                page = databaseHelper.audioPageOffset(book.getId());
                // The stored offset plus one is the page requested, and the same number is saved
                // with each added row. For example, offset 2 requests pn=3.
                page++;

                Log.d(TAG, String.valueOf(page));
                String url = getUrlProgram(page, lenght + 100, book.getId(), 0);
                volleyJsonObjectRequest(url, book.getId(), page, "Add");
            } else {
                showToast("No Internet");
            }
        } else {
            if (helper.isOnline()) {
                // The URL uses the current page, the stored offset the next one
                String url = getUrlProgram(page++, lenght + 100, book.getId(), timeStamp);
                volleyJsonObjectRequest(url, book.getId(), page, "Update");
            } else {
                showToast("No Internet");
            }
        }
    }

    /**
     * In This Method Sending Url to Volley and Getting the Response
     */
    public void volleyJsonObjectRequest(String url, final int bookInLanId, final int pageOffset, final String mode) {

        isInvoke = false;

        Log.d(TAG, url);


        // With a null body this constructor sends a GET. Volley delivers both callbacks on the
        // main thread, so the database and adapter work below runs there.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d(TAG, jsonObject.toString());

                        allAudio = gson.fromJson(jsonObject.toString(), AllAudio.class);
                        List<BookOnlineReadHeadingResponse> response = new ArrayList<>();
                        // The total is saved before the rows, so the re-read in restartService
                        // sees it even when no heading in this page had audio.
                        databaseHelper.bookAudioRecordUpdate(bookInLanId, allAudio.getTotalHeadings());
                        if(allAudio.getBookOnlineReadHeadingResponse() != null && allAudio.getBookOnlineReadHeadingResponse().size() > 0) {
                            for(BookOnlineReadHeadingResponse headingResponse : allAudio.getBookOnlineReadHeadingResponse()) {
                                // Headings without an audio URL are skipped in both modes.
                                if (headingResponse.getAudioUrl() != null) {
                                    if(mode.equals("Update")) {
                                        databaseHelper.updateAudioResponse(headingResponse, bookInLanId);
                                    } else {
                                        // Rows are matched by heading id, so a page fetched again
                                        // does not insert duplicates.
                                        if(!databaseHelper.isAudioAdd(bookInLanId, headingResponse.getId())) {
                                            databaseHelper.addAudioResponse(headingResponse, bookInLanId, pageOffset);
                                        }
                                    }

                                }
                            }

                        }


                        // This may queue the next request before the dialog is hidden.
                        restartService();
                        hideDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // After Volley's retries fail, nothing requests the next page, so the paging loop
                // ends here.
                hideDialog();
            }
        });


        // Each attempt waits up to 7 seconds, with up to 3 retries using Volley's default backoff
        // multiplier.
        int socketTimeout = 7000;//7 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppSingleton.getInstance(this).addToRequestQueue(jsonObjReq, TAG);

    }

    private void restartService() {
        // Together with intializeRequest this forms a loop: each successful response reloads the
        // local list and requests the next page until the local count reaches the total, or until
        // a response stores no new heading (headings without audio count in the total only).
        int stored = audioList.size();
        // Refills the list from the database so the count can be compared with the count taken
        // before.
        resetAdapter();
        // The book is read again so getTotalRecord returns the total the response just saved.
        book = databaseHelper.getBook(book.getId());
        // Example: total 250, 100 rows before and 200 after starts another request. If the count
        // is unchanged, or reaches 250, the loop stops.
        if (book.getTotalRecord() > audioList.size() && audioList.size() > stored) {
            intializeRequest();
            Log.d(TAG, "Restart");
        } else {
            Log.d(TAG, String.valueOf(book.getTotalRecord()) + ":" + String.valueOf(audioList.size()));
        }
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Example: id 7, page 3, size 100 and timestamp 0 give
     * "bookonlinereadheadingaudio?id=7&sync_datatime=0&pn=3&ps=100" after the service base URL.
     */
    private String getUrlProgram(int pageNo, int pageSize, int id, long timestamp) {
        String ServerName = Constants.URL_SERVICE_BOOK + "bookonlinereadheadingaudio?";

        return ServerName + "id=" + id + "&sync_datatime=" + timestamp + "&pn=" + pageNo + "&ps=" + pageSize + "";
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The check lets response handlers and onDestroy call this even when the dialog was never
     * shown.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        hideDialog();
    }
}
