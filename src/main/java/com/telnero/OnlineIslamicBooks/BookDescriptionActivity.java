/*
 * Shows one book's details (title, pages, writer, category, publisher, cover) from the local
 * database. It lets the user download or open the PDF, mark the book favourite, share it, play its
 * audio and switch to another language edition. The field bookInLanguageId selects the edition:
 * bookDescription fills the views and sets the strings used for the download URL, file name and
 * preference key, and onItemSelected swaps the id and reruns it. Download progress is tracked
 * through a DownloadManager id kept in default preferences under BOOKNORNAME, and a receiver
 * registered in onResume and removed in onPause updates the download icon. When no audio is stored
 * locally, a Volley request fetches the audio headings and saves them.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telnero.OnlineIslamicBooks.Adapter.CustomAdapter;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.Response.AllAudio;
import com.telnero.OnlineIslamicBooks.Response.BookOnlineReadHeadingResponse;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.MediaDownloadManager;
import com.telnero.OnlineIslamicBooks.Utilities.SDCardManager;
import com.telnero.OnlineIslamicBooks.volley.AppSingleton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts as its own spinner listener, so choosing a language reloads the screen for that edition.
 */
public class BookDescriptionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Spinner spin;
    ImageView imgAudio, imgDon, imgFav, imgShar, imageBook;
    /**
     * book_id is the book shared by all language editions and keys the language and category
     * lookups. writer_id and publisher_id key their own lookups, and a non-zero isRecorded means
     * the edition has audio. bookDescription sets all of them from the last row of the detail
     * cursor.
     */
    int book_id, temp_id, publisher_id, writer_id, isRecorded;
    DatabaseHelper databaseHelper;
    PamphletsDBHelper pamphletsDBHelper;
    AppDBHelper appDBHelper;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * langauge gathers names that may repeat; newList is its de-duplicated copy backing the
     * spinner, so a spinner position indexes newList.
     */
    List<String> langauge, newList;
    Bundle bundle;
    CustomAdapter customAdapter;
    /**
     * Set in bookDescription. DOWNLOAD_BOOK is the remote PDF URL, BOOK_NAME is the local file
     * name that ISMediaDownloaded checks, and BOOKNORNAME is the preference key holding the active
     * download id.
     */
    String DOWNLOAD_BOOK, IMAGE_URL, BOOK_NAME ,BOOKNORNAME;
    int count = 0;
    ImageView imageButton;
    Helper helper;
    boolean isShare = false;
    Dialog dialogBox;
    int bookInLanguageId;
    /**
     * Audio headings stored for the current edition; their count decides what the audio button
     * does.
     */
    private List<BookOnlineReadHeadingResponse> audioList;
    SDCardManager sdCardManager;
    private ProgressDialog pDialog;
    /**
     * Locale part of the id string returned for the chosen language, kept after each selection.
     */
    String localeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        databaseHelper = DatabaseHelper.getInstance(BookDescriptionActivity.this);
        pamphletsDBHelper = PamphletsDBHelper.getInstance(BookDescriptionActivity.this);
        appDBHelper = AppDBHelper.getInstance(BookDescriptionActivity.this);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        helper = new Helper(BookDescriptionActivity.this);
        editor = pref.edit();
        // Initialised here, before any status check or download start in this activity calls
        // MediaDownloadManager's static methods.
        MediaDownloadManager.init(this);
        pDialog = new ProgressDialog(BookDescriptionActivity.this);
        // Not cancelable, so the wait dialog stays up until hideDialog runs from the Volley
        // response or error listener.
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait ...");


        bundle = getIntent().getExtras();
        spin = (Spinner) findViewById(R.id.simpleSpinner);
        imageBook = findViewById(R.id.bimg);
        imgFav = findViewById(R.id.idFavor);
        imgDon = findViewById(R.id.idDown);
        imgShar = findViewById(R.id.idShare);
        imgAudio = findViewById(R.id.idAudio);
        langauge = new ArrayList<>();
        // The caller passes the edition id as the string extra "id". A missing bundle or
        // non-numeric text throws here, and the activity fails to start.
        bookInLanguageId = Integer.parseInt(bundle.getString("id"));

        // Loaded before bookDescription, whose audio button listener reads audioList.
        audioList = databaseHelper.getAudio(bookInLanguageId);
        // Must run before the language query below, because it sets book_id.
        bookDescription();

        // A single dialog instance is reused by every download prompt; downloadBook rewrites its
        // texts and listeners each time.
        dialogBox = new Dialog(BookDescriptionActivity.this);
        dialogBox.setCancelable(false);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBox.setContentView(R.layout.custom_download_popup);

        // The current edition's language goes in first, so it sits at position 0 of the spinner.
        langauge.add(databaseHelper.getLaguagesOfBook(bookInLanguageId));


        Cursor bookLangauges = databaseHelper.getBookLangauges(book_id);
        while (bookLangauges.moveToNext()) {
            langauge.add(bookLangauges.getString(0));
        }
        bookLangauges.close();

        // Drop duplicate languages while keeping their order
        Set<String> uniqueLanguage = new LinkedHashSet<>(langauge);
        // bookDescription has already appended the same entries, so langauge holds repeats by now;
        // for example [Urdu, English, Urdu, English] becomes [Urdu, English].
        newList = new ArrayList<>(uniqueLanguage);

        customAdapter = new CustomAdapter(BookDescriptionActivity.this, newList);
        spin.setAdapter(customAdapter);
        spin.setOnItemSelectedListener(this);
        // Audio is fetched only when nothing is stored locally, the edition is flagged as recorded
        // and the device is online.
        if (audioList.size() == 0 && isRecorded != 0) {
            if (helper.isOnline()) {

                long audioDataAndTime = databaseHelper.audioDataAndTime(bookInLanguageId);
                // A non-zero stored time hides the audio button instead of sending a request, so
                // the request always runs with a sync time of 0.
                if (audioDataAndTime != 0) {
                    imgAudio.setVisibility(View.INVISIBLE);
                } else {
                    volleyJsonObjectRequest(bookInLanguageId, audioDataAndTime);
                }

            }
        }


    }


    /**
     * Builds a new response object and tests its audio URL. The result therefore depends only on
     * that class's default value, not on any stored or fetched audio.
     */
    public boolean checkAudioAvailable() {
        BookOnlineReadHeadingResponse bookOnlineReadHeadingResponse = new BookOnlineReadHeadingResponse();
        if (bookOnlineReadHeadingResponse.getAudioUrl() != null) {
            return true;
        }
        return false;
    }


    /**
     * Picks one of three actions: cancel an active download, open an already saved file, or offer
     * to start a download. The active check comes first, so while a download is pending, paused or
     * running the cancel prompt appears even if a file with that name exists.
     */
    private void downloadBook(final int id) {

        // This edition's row in the downloads table; opening the file needs both this row and the
        // file on storage.
        final Downloads downloadBooks = appDBHelper.getDownloadBooks(id);

        if (IsMediaDownloading(BOOKNORNAME)) {


            TextView text = dialogBox.findViewById(R.id.heading);
            text.setText("Cancel");
            TextView textBody = dialogBox.findViewById(R.id.text);
            textBody.setText("Are you sure to cancel downloading ?");
            Button dialogButtonOK = dialogBox.findViewById(R.id.dialogButtonOK);
            Button dialogButtonCancel = dialogBox.findViewById(R.id.dialogButtonCancel);
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id saved under BOOKNORNAME when the download started, or -1 if the key
                    // is gone.
                    long downloadId = pref.getLong(BOOKNORNAME, -1);
                    MediaDownloadManager.cancelDownload(downloadId);
                    imgDon.setImageResource(R.drawable.list_downloadicon_unselect);
                    // Removing the row and the key together leaves the screen in the
                    // not-downloaded state at the next onResume.
                    appDBHelper.deletDownloaded(id);
                    editor.remove(BOOKNORNAME).commit();
                    // The dialog closes 500 ms after the tap rather than at once; the same delay
                    // is used by every button of this dialog.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            dialogBox.dismiss();

                        }
                    }, 500L);

                }
            });

            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            dialogBox.dismiss();

                        }
                    }, 500L);

                }
            });

            dialogBox.show();

        } else if (ISMediaDownloaded(BOOK_NAME) && downloadBooks != null) {

            // Opens the path stored in the download row, not a path rebuilt from BOOK_NAME.
            openPDF(downloadBooks.getBook_path());


        } else {

            if (helper.isOnline()) {
                TextView text = dialogBox.findViewById(R.id.heading);
                text.setText("Download");
                TextView textBody = dialogBox.findViewById(R.id.text);
                textBody.setText("Do you want to Download ?");
                Button dialogButtonOK = dialogBox.findViewById(R.id.dialogButtonOK);
                Button dialogButtonCancel = dialogBox.findViewById(R.id.dialogButtonCancel);
                dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The download row is written before the transfer starts, so a failed
                        // transfer has to delete it again, which onreveive does.
                        helper.addDownloads(id, SDCardManager.getmediastaus29(BOOK_NAME, getApplicationContext()));
                        // The file goes into the app-specific external Downloads directory under
                        // BOOK_NAME, for example ".../Download/Kitab_12.pdf". Later status checks
                        // use the returned id.
                        downloadrefrence = MediaDownloadManager.startDownload(BOOK_NAME, DOWNLOAD_BOOK, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + BOOK_NAME);
                        imgDon.setImageResource(R.drawable.forbidden_mark);
                        Toast.makeText(BookDescriptionActivity.this, "Downloading start ...", Toast.LENGTH_LONG).show();
                        // Stored under BOOKNORNAME, not BOOK_NAME: the preference is keyed by the
                        // plain name, while the file check uses the file name.
                        editor.putLong(BOOKNORNAME, downloadrefrence).commit();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                dialogBox.dismiss();

                            }
                        }, 500L);
                    }
                });
                dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                dialogBox.dismiss();

                            }
                        }, 500L);

                    }
                });
                dialogBox.show();

            } else {
                // Offline and with no saved file, only a toast appears and no dialog opens.
                Toast.makeText(BookDescriptionActivity.this, this.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        }


    }


    /**
     * Stores one boolean under "State" in the private "Favourite" preferences file. The key is
     * fixed, so every book shares the same flag.
     */
    private void saveState(boolean bState){

        SharedPreferences bookSP = getSharedPreferences("Favourite",MODE_PRIVATE);
        SharedPreferences.Editor editor = bookSP.edit();

        editor.putBoolean("State",bState);
        editor.commit();

    }


    /**
     * Reads that shared flag, which defaults to true when nothing has been saved.
     */
    private boolean readStae(){

        SharedPreferences bookSP =  getSharedPreferences("Favourite",MODE_PRIVATE);


        boolean state =  bookSP.getBoolean("State",true);
        return state;

    }


    /**
     * Fills every detail view for the current bookInLanguageId and sets the fields the other
     * methods depend on. It reruns on each language change, and the click listeners it attaches
     * replace the earlier ones. Each cursor loop keeps the values of its last row.
     */
    private void bookDescription() {


        // Both font assets are loaded on every call, but only the regular face is applied below.
        Typeface face = Typeface.createFromAsset(getAssets(), "Mark Simonson - Proxima Nova Alt Regular.otf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "Mark Simonson - Proxima Nova Bold.otf");

        final TextView auth = (TextView) findViewById(R.id.auth);
        final TextView bauth = (TextView) findViewById(R.id.tvbauth);
        final TextView cat = (TextView) findViewById(R.id.cate);
        final TextView bcat = (TextView) findViewById(R.id.tvbcat);
        final TextView pub = (TextView) findViewById(R.id.pub);
        final TextView bpub = (TextView) findViewById(R.id.tvbpub);
        final TextView page = (TextView) findViewById(R.id.page);
        final TextView bpage = (TextView) findViewById(R.id.tvbpage);
        final TextView lang = (TextView) findViewById(R.id.lang);


        auth.setTypeface(face);
        bauth.setTypeface(face);
        cat.setTypeface(face);
        bcat.setTypeface(face);
        pub.setTypeface(face);
        bpub.setTypeface(face);
        page.setTypeface(face);
        bpage.setTypeface(face);
        lang.setTypeface(face);


        Cursor bookUrl = databaseHelper.getBookUrl(bookInLanguageId);
        while (bookUrl.moveToNext()) {

            // Example: column 3 "ab", column 19 "abcdef", columns 1 and 2 "7" and "12", and column
            // 6 "My Book" give DOWNLOAD_URL_BOOK + "ab/pdf/abcd/7-12.pdf?bookname=My%20Book".
            // Column 19 must hold at least four characters, or substring throws.
            DOWNLOAD_BOOK = Constants.DOWNLOAD_URL_BOOK + bookUrl.getString(3) + "/pdf/" + bookUrl.getString(19).substring(0, 4) + "/" +
                    bookUrl.getString(1) + "-" + bookUrl.getString(2) + ".pdf?bookname=" +
                    bookUrl.getString(6).replace(" ", "%20");

            // On API 33 and above, "<br>" in the native name becomes "_", so "Kitab<br>One" with
            // column 2 "12" gives "Kitab_One_12.pdf". Below API 33 the name is kept as read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                BOOK_NAME = bookUrl.getString(bookUrl.getColumnIndexOrThrow("native_name")) + "_" + bookUrl.getString(2) + ".pdf";
                if (BOOK_NAME.contains("<br>")){
                    BOOK_NAME = BOOK_NAME.replace("<br>", "_");
                }

            }else {
                BOOK_NAME = bookUrl.getString(bookUrl.getColumnIndexOrThrow("native_name")) + "_" + bookUrl.getString(2) + ".pdf";
            }

            // The raw column 6 value, spaces included, used as the preference key for the download
            // id.
            BOOKNORNAME = bookUrl.getString(6);
            Log.d("BOOK","BOOK_IN_LANGUAGE:"+bookInLanguageId);

        }
        bookUrl.close();




        Cursor bookDetail = databaseHelper.getBookDetail(bookInLanguageId);

        while (bookDetail.moveToNext()) {
            ((TextView) findViewById(R.id.tvbname)).setText(bookDetail.getString(4));
            ((TextView) findViewById(R.id.tvbpage)).setText(bookDetail.getString(7));
            book_id = bookDetail.getInt(1);
            temp_id = bookDetail.getInt(0);
            publisher_id = bookDetail.getInt(9);
            writer_id = bookDetail.getInt(8);
            // The column is looked up by name, so the query must return "is_recorded" or this line
            // throws.
            isRecorded =  bookDetail.getInt(bookDetail.getColumnIndexOrThrow("is_recorded"));



        }
        bookDetail.close();
        Cursor bookimag = databaseHelper.getBookimag(bookInLanguageId);

        while (bookimag.moveToNext()) {

            // Built the same way as the download URL; for example, column 1 value 7 ends in
            // "/7/bt7.jpg". The cover is resized to 700 by 950 and shows the loading drawable
            // until it arrives.
            IMAGE_URL = Constants.BOOK_COVER + bookimag.getString(3) + "/" + String.valueOf(bookimag.getString(19)).substring(0, 4) + "/" + bookimag.getInt(1) + "/bt" + bookimag.getInt(1) + ".jpg";

            Picasso.with(BookDescriptionActivity.this).
                    load(Constants.BOOK_COVER + bookimag.getString(3) + "/" + String.valueOf(bookimag.getString(19)).substring(0, 4) + "/" + bookimag.getInt(1) + "/bt" + bookimag.getInt(1) + ".jpg")
                    .resize(700, 950)
                    .placeholder(R.drawable.loading).into(imageBook);
        }
        bookimag.close();


        // Appends the current and sibling languages to langauge; only onCreate turns that list
        // into newList for the spinner.
        langauge.add(databaseHelper.getLaguagesOfBook(bookInLanguageId));


        Cursor bookLangauges = databaseHelper.getBookLangauges(book_id);
        while (bookLangauges.moveToNext()) {


            langauge.add(bookLangauges.getString(0));
        }
        bookLangauges.close();
        Cursor bookWriter = databaseHelper.getBookWriter(writer_id);
        while (bookWriter.moveToNext()) {
            ((TextView) findViewById(R.id.tvbauth)).setText(bookWriter.getString(0));
        }
        bookWriter.close();
        Cursor bookCategory = databaseHelper.getBookCategory(book_id);
        while (bookCategory.moveToNext()) {
            ((TextView) findViewById(R.id.tvbcat)).setText(bookCategory.getString(0));
        }
        bookCategory.close();
        Cursor bookPublisher = databaseHelper.getBookPublisher(publisher_id);
        while (bookPublisher.moveToNext()) {
            ((TextView) findViewById(R.id.tvbpub)).setText(bookPublisher.getString(0));
        }
        bookPublisher.close();
        imgDon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadBook(bookInLanguageId);

            }
        });

        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.addFavorite(bookInLanguageId, imgFav);
            }
        });

        imgShar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onResume sets isShare to true and the first tap clears it, so one share runs per
                // resume however often the button is tapped.
                if (isShare) {
                    isShare = false;
                    helper.shareBook(bookInLanguageId);
                }
            }
        });

        // Visibility follows the recorded flag, but onCreate may hide the button again afterwards.
        if (isRecorded != 0){
            imgAudio.setVisibility(View.VISIBLE);
        } else {
            imgAudio.setVisibility(View.GONE);
        }

        imgAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than one heading opens the list screen. Exactly one is played directly,
                // with REORDER_TO_FRONT bringing an existing player forward. None shows a toast.
                if (audioList.size() != 0) {

                    if (audioList.size() > 1) {
                        Intent intent = new Intent(BookDescriptionActivity.this, AudioListActivity.class);
                        intent.putExtra("bookName", BOOK_NAME);
                        intent.putExtra("bookId", bookInLanguageId);
                        startActivity(intent);


                    } else {

                        Intent intent = new Intent(BookDescriptionActivity.this, AudioPlayerActivity.class);
                        intent.putExtra("audio_url", audioList.get(0).getAudioUrl());
                        intent.putExtra("book_in_lang_id", bookInLanguageId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                } else {
                    showToast("No audio available");
                }


            }
        });

    }

    private void playBayan(String audio) {
        Uri uri = Uri.parse(audio);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/*");
        startActivity(intent);
    }


    /**
     * Paired with onPause, which unregisters the same receiver. onItemSelected also calls it
     * directly to refresh the icons for the new edition.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the overload with an export flag is used, so the system DownloadManager
            // broadcast can reach this receiver.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }


        isShare = true;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.list_favicon_select);
        Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.list_favicon_unselect);

        // The favourite icon shows as selected only when a row exists with status 1; a missing row
        // or any other status shows it unselected.
        Favorites favorites = appDBHelper.getFavorites(bookInLanguageId);
        Downloads downloadBooks = appDBHelper.getDownloadBooks(bookInLanguageId);

            if (favorites != null) {
                if (favorites.getStatus() == 1){
                    imgFav.setImageBitmap(bitmap);
                }else {
                    imgFav.setImageBitmap(bitmap1);
                }
            }else {
                imgFav.setImageBitmap(bitmap1);
            }

            // Same order as downloadBook: an active download first, then a saved file that has a
            // row, otherwise the plain download icon.
            if (IsMediaDownloading(BOOKNORNAME)) {
                imgDon.setImageResource(R.drawable.forbidden_mark);
            } else if (ISMediaDownloaded(BOOK_NAME) && downloadBooks != null) {
                imgDon.setImageResource(R.drawable.read_icon);
            } else {
                imgDon.setImageResource(R.drawable.list_downloadicon_unselect);
            }



    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(),
                message,
                Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Returns true only while the DownloadManager status for the id under key is paused, pending
     * or running. Any other status, including ones not listed, removes the key and returns false,
     * so a finished or failed download is forgotten at the first check. A missing key or a
     * negative stored id returns false and leaves preferences untouched.
     */
    public boolean IsMediaDownloading(String key) {
        if (pref.contains(key)) {
            long downloadId = pref.getLong(key, -1);
            if (downloadId > -1) {
                String status = MediaDownloadManager.checkStatus(downloadId);
                boolean isDownloading = false;
                if (status.equals("status_empty")) {
                    isDownloading = false;
                } else if (status.equals("status_failed")) {
                    isDownloading = false;
                } else if (status.equals("status_successful")) {
                    isDownloading = false;
                } else if (status.equals("status_paused")) {
                    isDownloading = true;
                } else if (status.equals("status_pending")) {
                    isDownloading = true;
                } else if (status.equals("status_running")) {
                    isDownloading = true;
                }
                // Forget the stored download id once it is no longer active
                if (!isDownloading) {
                    pref.edit().remove(key).commit();
                }
                return isDownloading;
            }
        }
        return false;
    }


    /**
     * A file counts as saved if either storage check reports "media_available" for the name; the
     * first positive check returns at once.
     */
    public boolean ISMediaDownloaded(String name) {


        if ((SDCardManager.getPdfStatus11(name)).equals("media_available")) {
            return true;
        }
        if ((SDCardManager.getPdfStatus29(name, getApplicationContext())).equals("media_available")) {
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Receives every DOWNLOAD_COMPLETE broadcast while the activity is resumed and hands it to
     * onreveive.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onreveive();
        }
    };

    /**
     * Runs for every completed download, not only this book's. It looks up the status through the
     * id stored under BOOKNORNAME. A failure resets the icon and deletes the download row. Success
     * shows the read icon. The key is removed once that download is no longer active.
     */
    private void onreveive() {

        // With no key, no download from this screen is recorded for the current name, so the
        // broadcast is ignored.
        if (pref.contains(BOOKNORNAME)) {
            long downloadId = pref.getLong(BOOKNORNAME, -1);
            String status = MediaDownloadManager.checkStatus(downloadId);

            if (status.equals("status_failed")) {
                Picasso.with(getApplicationContext()).load(R.drawable.list_downloadicon_unselect).into(imgDon);
                appDBHelper.deletDownloaded(bookInLanguageId);
            } else if (status.equals("status_successful")) {
                Picasso.with(getApplicationContext()).load(R.drawable.read_icon).into(imgDon);
            }
            // IsMediaDownloading already removes the key when the download is inactive; this
            // repeats the removal through the shared editor.
            if (!IsMediaDownloading(BOOKNORNAME)) {
                editor.remove(BOOKNORNAME).apply();
            }
            // Closes any open prompt, such as a cancel dialog that no longer applies once the
            // download has ended.
            if (dialogBox != null && dialogBox.isShowing()) {
                dialogBox.dismiss();

            }
        }
    }

    /**
     * Id returned by the last started download; the lasting copy lives in preferences under
     * BOOKNORNAME.
     */
    long downloadrefrence = -1;


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Position i indexes newList, the de-duplicated list given to the adapter.
        String languageName = newList.get(i);
        String laguageId = databaseHelper.getBookInLanguageId(book_id, languageName);


        // Value has the form "<bookInLanguageId>-<localeCode>"
        if (laguageId != null) {
            // For example, "57-ur" gives bookInLanguageId 57 and localeCode "ur". A value with no
            // "-" makes split[1] throw.
            String[] split = laguageId.split("-");
            bookInLanguageId = Integer.parseInt(split[0]);
            localeCode = split[1];
            // Audio, details and icons are all refreshed for the new edition; onResume is called
            // directly to redraw the favourite and download icons.
            audioList = databaseHelper.getAudio(bookInLanguageId);
            bookDescription();
            onResume();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Requests up to 100 audio headings (page 1) for one edition. For example, id 42 with sync
     * time 0 gives URL_AUDIO_BOOK + "42&sync_datatime=0&pn=1&ps=100". The wait dialog shows first
     * and is hidden in both the success and the error listener.
     */
    public void volleyJsonObjectRequest(final int bookInLanguageId, final long syncDateTimes) {
        showDialog();
        final AppSingleton singleton = AppSingleton.getInstance(BookDescriptionActivity.this);
        String url = Constants.URL_AUDIO_BOOK + bookInLanguageId + "&sync_datatime=" + syncDateTimes + "&pn=1" + "&ps=100";
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("ContentValues", response.toString());
                                Gson gson = new Gson();
                                AllAudio allAudio = gson.fromJson(response.toString(), AllAudio.class);
                                List<BookOnlineReadHeadingResponse> bookOnlineReadHeadingResponse = new ArrayList<>();
                                // The total heading count is saved even when the response carries
                                // no headings.
                                databaseHelper.bookAudioRecordUpdate(bookInLanguageId, allAudio.getTotalHeadings());
                                try {
                                    if (allAudio.getBookOnlineReadHeadingResponse() != null && allAudio.getBookOnlineReadHeadingResponse().size() > 0) {
                                        bookOnlineReadHeadingResponse = allAudio.getBookOnlineReadHeadingResponse();

                                        for (BookOnlineReadHeadingResponse bookOnlineReadHeadingResponseD : bookOnlineReadHeadingResponse) {
                                            // Headings without an audio URL are skipped. The rest
                                            // are updated if already stored for this edition and
                                            // id, and inserted otherwise, so repeated fetches add
                                            // no duplicate rows.
                                            if (bookOnlineReadHeadingResponseD.getAudioUrl() != null) {

                                                if (databaseHelper.isAudioAdd(bookInLanguageId, bookOnlineReadHeadingResponseD.getId())) {
                                                    databaseHelper.updateAudioResponse(bookOnlineReadHeadingResponseD, bookInLanguageId);

                                                } else {
                                                    databaseHelper.addAudioResponse(bookOnlineReadHeadingResponseD, bookInLanguageId, 1);
                                                }
                                            }


                                        }
                                        // Reloaded from the database rather than taken from the
                                        // response, so the button sees exactly what was stored.
                                        audioList = databaseHelper.getAudio(bookInLanguageId);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                hideDialog();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("ContentValues", "Error: " + error.getMessage());
                        hideDialog();

                    }
                });

        // Each attempt times out after 7000 ms, with up to 3 retries and Volley's default backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                7000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets requests of this kind be found in the shared queue.
        singleton.addToRequestQueue(jsonObjectRequest, "volleyJsonObjectRequest");
    }
    /**
     * The guards make repeated show or hide calls harmless.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the wait dialog if a request is still running when the screen closes, so it is
        // not left attached to a destroyed window.
        hideDialog();
    }

    /**
     * Opens a saved PDF in an external viewer. Above API 23 the file is passed as a content URI
     * from the app's FileProvider with read permission granted, which Android 7 and later require
     * in place of a file URI. Older versions pass the file URI directly. A missing file, or no app
     * to open it, shows a toast instead.
     */
    private void openPDF(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent target = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.telnero.OnlineIslamicBooks.provider", file);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                else {
                    // setFlags replaces any earlier flags, leaving only the read grant.
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                target.setDataAndType(uri, "application/pdf");
            } else {
                target.setDataAndType(Uri.fromFile(file), "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            try {
                startActivity(target);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "File Not Started From SdCard ", Toast.LENGTH_LONG).show();
                Log.e("error", "" + e);
            }
        } else {
            Toast.makeText(getApplicationContext(), "File Not Found In SdCard ", Toast.LENGTH_LONG).show();
        }
    }

}
