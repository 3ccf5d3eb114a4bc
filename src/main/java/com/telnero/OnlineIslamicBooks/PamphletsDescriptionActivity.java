/*
 * Shows the details of one pamphlet in one language and lets the user download or open its PDF,
 * mark it as a favourite, share it, or switch to another language. The current language-specific
 * row id lives in bookINLanId; bookDescription fills the screen from it and also sets the shared
 * fields that the download path later reads: DOWNLOAD_BOOK, BOOK_NAME, BOOKNORNAME, book_id,
 * writer_id and publisher_id. A running download is tracked through a SharedPreferences entry that
 * maps BOOKNORNAME to the DownloadManager id. Both the download-complete receiver and the download
 * icon read that entry to decide between cancel, open and download. Choosing a language in the
 * spinner looks up the matching row id and runs bookDescription again with it.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.telnero.OnlineIslamicBooks.Adapter.CustomAdapter;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.MediaDownloadManager;
import com.telnero.OnlineIslamicBooks.Utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PamphletsDescriptionActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Spinner spin;
    /**
     * Languages the spinner shows, with duplicates removed and first-seen order kept.
     * onItemSelected maps a spinner position back to a name through this list.
     */
    List newList;
    List<String> langauge;
    ImageView imgDon, imgFav, imgShar;
    Bundle bundle;
    /**
     * Row id of the pamphlet in its current language. It starts from the "id" extra and is
     * replaced whenever the spinner selects a language that has its own row.
     */
    int bookINLanId;
    /**
     * Id shared by every language version of the pamphlet. bookDescription copies it from the
     * detail row, and the language queries match on it.
     */
    int book_id;
    int publisher_id;
    int writer_id;
    String[] languages;
    PamphletsDBHelper pamphletsDBHelper;
    ImageView imageBook;
    ImageView imageButton;
    int count = 0;
    String IMAGE_URL;
    String BOOK_NAME;
    String DOWNLOAD_BOOK;
    /**
     * Allows one share per resume. onResume sets it and a share click clears it, so repeated taps
     * share only once until the activity resumes again.
     */
    boolean isShare = false;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * DownloadManager id of the last download started here. It stays -1 until the user confirms a
     * download.
     */
    long downloadrefrence = -1;
    /**
     * Preference key under which the download id of this pamphlet is stored. It is the column 6
     * value followed by the column 1 value, so "Alpha Book" and "12" give "Alpha Book12".
     */
    String BOOKNORNAME;
    AppDBHelper appDBHelper;
    Helper helper;
    /**
     * One dialog is reused for both the cancel and the download prompts. downloadBook rewrites its
     * texts and replaces its button listeners each time it is shown.
     */
    Dialog dialogBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pamphlete_description);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A single editor is kept for the whole activity. Every write through it is committed or
        // applied right away.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();
        pamphletsDBHelper = PamphletsDBHelper.getInstance(this);
        appDBHelper = AppDBHelper.getInstance(this);
        helper = new Helper(this);
        bundle = getIntent().getExtras();
        // The extra is read as a String and parsed, so a missing extra or a non-numeric value
        // throws here and stops the activity from starting.
        bookINLanId = Integer.parseInt(bundle.getString("id"));
        langauge = new ArrayList<>();
        imageBook = (ImageView) findViewById(R.id.bimg);
        spin = (Spinner) findViewById(R.id.simpleSpinner);
        imgFav = (ImageView) findViewById(R.id.idFavor);
        imgDon = (ImageView) findViewById(R.id.idDown);
        imgShar = (ImageView) findViewById(R.id.idShare);

        // Must run before bookDescription, because that method checks download status through
        // MediaDownloadManager.
        MediaDownloadManager.init(this);
        // Also sets book_id, which the language query on the next lines depends on.
        bookDescription(bookINLanId);

        dialogBox = new Dialog(this);
        dialogBox.setCancelable(false);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBox.setContentView(R.layout.custom_download_popup);
        // Lists every language available for this book_id; the cursor is closed once it has been
        // read.
        final Cursor cursor = pamphletsDBHelper.getBookLangauge(book_id);
        // The current row's language goes in first, so after deduplication it is at position 0 and
        // the spinner starts on it.
        langauge.add(pamphletsDBHelper.getLaguagesOfBook(bookINLanId));
        while (cursor.moveToNext()) {
            langauge.add(cursor.getString(0));
        }
        cursor.close();

        /**
         * Create a new list of langauges and remove the duplicate data from the list
         */
        Set set = new LinkedHashSet(langauge);
        // LinkedHashSet drops repeated names while keeping insertion order; a plain HashSet would
        // scramble the order and move the current language away from position 0.
        newList = new ArrayList(set);
        /**
         * This is the adapter for the spinner
         * */
        CustomAdapter customAdapter = new CustomAdapter(this, newList);
        spin.setAdapter(customAdapter);
        // Setting the listener after the adapter means the first selection callback reloads the
        // screen for position 0, which is the current language.
        spin.setOnItemSelectedListener(this);
    }

    /**
     * Called for every finished system download, not only for the ones started here. onreveive
     * filters by the id stored for this pamphlet.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onreveive();
        }
    };

    /**
     * Picks one of three actions for the download icon. It offers to cancel a download in
     * progress, opens the PDF if the file exists and a download record is present, or otherwise
     * offers a download when the device is online.
     */
    private void downloadBook(final int id) {

        /** get Book url from database and concate urls of all files and set it to DOWNLOAD_BOOK variable*/
        Cursor cursor = pamphletsDBHelper.getBookUrl(id);
        final Downloads downloads = appDBHelper.getDownloadPamphlets(id);
        while (cursor.moveToNext()){
            // Builds the URL from the pamphlets base, cursor columns 3, the first four characters
            // of column 19, 1 and 2, and adds column 6 as a bookname parameter with spaces turned
            // into %20. For example, "Alpha Book" becomes "Alpha%20Book". substring throws if
            // column 19 is shorter than four characters.
            DOWNLOAD_BOOK = Constants.DOWNLOAD_URL_PAMPHELLTS + cursor.getString(3) + "/pdf/"
                    +cursor.getString(19).substring(0,4)+"/"+
                    cursor.getString(1)+"-"+ cursor.getString(2)+".pdf"+"?bookname="+cursor.getString(6).replace(" ","%20");
            // The local file name is native_name, an underscore and column 1. For example, "Alpha"
            // and "12" give "Alpha_12.pdf". The same name is used for the saved file and for the
            // check that the file exists.
            BOOK_NAME =  cursor.getString(cursor.getColumnIndexOrThrow("native_name"))+"_"+ cursor.getString(1)+".pdf";
            BOOKNORNAME =  cursor.getString(6)+cursor.getString(1);
            Log.d("BOOK_URL", DOWNLOAD_BOOK);
        }
        cursor.close();

        // This check must come first, because a partly written file may already exist while the
        // download is still running.
        if (IsMediaDownloading(BOOKNORNAME)) {
            TextView heading = (TextView) dialogBox.findViewById(R.id.heading);
            heading.setText("Cancel");
            TextView text = (TextView) dialogBox.findViewById(R.id.text);
            text.setText("Are you sure to cancel downloading ?");

            final Button okBtn = (Button) dialogBox.findViewById(R.id.dialogButtonOK);
            final Button cancelBtn = (Button) dialogBox.findViewById(R.id.dialogButtonCancel);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels by the id stored in preferences rather than by downloadrefrence, so
                    // a download started before the activity was recreated can still be cancelled.
                    MediaDownloadManager.cancelDownload(pref.getLong(BOOKNORNAME, -1));
                    imgDon.setImageResource(R.drawable.list_downloadicon_unselect);
                    // Removes the download record and the preference key so that the next tap
                    // offers a fresh download.
                    appDBHelper.deletDownloaded(id);
                    editor.remove(BOOKNORNAME).commit();
                    // The dialog closes after a 500 ms delay on the main thread's Handler instead
                    // of closing at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogBox.dismiss();
                        }
                    }, 500);

                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogBox.dismiss();
                        }
                    }, 500);
                }
            });
            dialogBox.show();

        } else if (ISMediaDownloaded(BOOK_NAME) && downloads != null) {
            // Both the file on storage and the database record are needed here; the stored path
            // from the record is what gets opened.
            openPDF(downloads.getBook_path());
        } else if (helper.isOnline()) {

            // Reached when there is no active download and no usable local copy, and the device
            // reports a connection.
            TextView heading = (TextView) dialogBox.findViewById(R.id.heading);
            heading.setText("Download");
            TextView text = (TextView) dialogBox.findViewById(R.id.text);
            text.setText("Do you want to Download ?");

            final Button okBtn = (Button) dialogBox.findViewById(R.id.dialogButtonOK);
            final Button cancelBtn = (Button) dialogBox.findViewById(R.id.dialogButtonCancel);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is the app-specific Downloads directory plus BOOK_NAME, which is
                    // the same name that ISMediaDownloaded checks later.
                    downloadrefrence = MediaDownloadManager.startDownload(BOOK_NAME, DOWNLOAD_BOOK, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + BOOK_NAME);
                    imgDon.setImageResource(R.drawable.forbidden_mark);
                    // The download is recorded under the "Pamphlets" type as soon as it starts,
                    // with the location from SDCardManager, before the file is complete.
                    helper.addDownloads(id, SDCardManager.getmediastaus29(BOOK_NAME, getApplicationContext()), "Pamphlets");
                    // Stores the id under BOOKNORNAME so that IsMediaDownloading and onreveive can
                    // find this download later.
                    editor.putLong(BOOKNORNAME, downloadrefrence).commit();
                    Toast.makeText(PamphletsDescriptionActivity.this, "Downloading start ...", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogBox.dismiss();
                        }
                    }, 500);
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogBox.dismiss();
                        }
                    }, 500);
                }
            });

            dialogBox.show();
        } else {
            // Only shown when the pamphlet is neither downloading nor already downloaded.
            Toast.makeText(PamphletsDescriptionActivity.this, "Internet not available...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes one "State" flag in the "Favourite" preferences file, and that flag is shared by
     * every pamphlet.
     */
    private void saveState(boolean state) {
        SharedPreferences sharedPref = getSharedPreferences("Favourite", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("State", state);
        editor.commit();
    }

    private boolean readStae() {
        SharedPreferences sharedPref = getSharedPreferences("Favourite", MODE_PRIVATE);
        // When the flag was never saved it reads as true, so the first favourite click shows the
        // selected icon.
        boolean state = sharedPref.getBoolean("State", true);
        return state;
    }

    /**
     * Fills the screen for a given row id and refreshes the shared download fields. It runs once
     * from onCreate and again after each spinner selection.
     */
    private void bookDescription(final int bookINLanId) {
        Cursor cursor = pamphletsDBHelper.getBookUrl(bookINLanId);
        /** get Book url from database and concate urls of all files and set it to DOWNLOAD_BOOK variable*/
        while (cursor.moveToNext()){
            // The same layout as the URL in downloadBook, but on the DOWNLOAD_URL_BOOK base. If
            // the cursor has no rows, the values from the previous call stay in place.
            DOWNLOAD_BOOK = Constants.DOWNLOAD_URL_BOOK + cursor.getString(3) + "/pdf/"
                    +cursor.getString(19).substring(0,4)+"/"+
                    cursor.getString(1)+"-"+ cursor.getString(2)+".pdf"+"?bookname="+cursor.getString(6).replace(" ","%20");
            BOOK_NAME =  cursor.getString(cursor.getColumnIndexOrThrow("native_name"))+"_"+ cursor.getString(1)+".pdf";
            BOOKNORNAME =  cursor.getString(6)+cursor.getString(1);
            Log.d("BOOK_URL", DOWNLOAD_BOOK);
        }
        cursor.close();

        // The icon shows one of three states: a forbidden mark while downloading, a read icon when
        // the file exists, and a download icon otherwise.
        if (IsMediaDownloading(BOOKNORNAME)) {
            imgDon.setImageResource(R.drawable.forbidden_mark);
        } else if (ISMediaDownloaded(BOOK_NAME)) {
            imgDon.setImageResource(R.drawable.read_icon);
        } else {
            imgDon.setImageResource(R.drawable.list_downloadicon_unselect);
        }

        // Only the last row's values are kept for the title and page views.
        Cursor bookDetail = pamphletsDBHelper.getBookDetail(bookINLanId);
        while (bookDetail.moveToNext()) {
            ((TextView) findViewById(R.id.tvbname)).setText(bookDetail.getString(4));
            ((TextView) findViewById(R.id.tvbpage)).setText(bookDetail.getString(7));

            // book_id, publisher_id and writer_id must be set before the language, writer and
            // publisher queries use them. Only the last row's values remain.
            book_id = bookDetail.getInt(1);
            publisher_id = bookDetail.getInt(9);
            writer_id = bookDetail.getInt(8);

        }
        bookDetail.close();

        final Cursor bookimag = pamphletsDBHelper.getBookimag(bookINLanId);
        while (bookimag.moveToNext()) {
            // The cover URL uses column 3, the first four characters of column 19, and column 1
            // twice, for example ".../12/bt12.jpg".
            IMAGE_URL = Constants.PAMPHLETS_COVER + bookimag.getString(3) + "/" + String.valueOf(bookimag.getString(19)).substring(0,4) +
                    "/" + bookimag.getInt(1) + "/" + "bt" + bookimag.getInt(1) + ".jpg";

            // Picasso scales the cover to 700 by 850 and shows the loading drawable until it
            // arrives.
            Picasso.with(this).load(Constants.PAMPHLETS_COVER + bookimag.getString(3) + "/" + String.valueOf(bookimag.getString(19)).substring(0,4) +
                    "/" + bookimag.getInt(1) + "/" + "bt" + bookimag.getInt(1) + ".jpg").resize(700,850).placeholder(R.drawable.loading).into(imageBook);
        }
        bookimag.close();

        // writer_id comes from the detail query above, so that query has to run first.
        final Cursor bookWriter = pamphletsDBHelper.getBookWriter(writer_id);
        while (bookWriter.moveToNext()) {
            ((TextView) findViewById(R.id.tvbauth)).setText(bookWriter.getString(0));
        }
        bookWriter.close();

        Cursor bookCategory = pamphletsDBHelper.getBookCategory(bookINLanId);
        while (bookCategory.moveToNext()) {
            ((TextView) findViewById(R.id.tvbcat)).setText(bookCategory.getString(0));
        }
        bookCategory.close();

        // publisher_id comes from the detail query above, so that query has to run first.
        Cursor bookPublisher = pamphletsDBHelper.getBookPublisher(publisher_id);
        while (bookPublisher.moveToNext()) {
            ((TextView) findViewById(R.id.tvbpub)).setText(bookPublisher.getString(0));
        }
        bookPublisher.close();
        // The listeners are set again on every call, so they always capture the row id from the
        // latest description.
        imgDon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBook(bookINLanId);
            }
        });
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two icons using the shared flag. Selected saves false and
                // unselected saves true, so each click flips the next result.
                boolean saveSate = readStae();
                Bitmap sel = BitmapFactory
                        .decodeResource(getResources(),
                                R.drawable.list_favicon_select);
                Bitmap unsel = BitmapFactory
                        .decodeResource(
                                getResources(),
                                R.drawable.list_favicon_unselect);
                if (saveSate) {
                    imgFav.setImageBitmap(sel);
                    saveState(false);
                } else {
                    imgFav.setImageBitmap(unsel);
                    saveState(true);
                }
            }
        });
        imgShar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only if a share has not already happened since the last onResume.
                if (isShare) {
                    isShare = false;
                    helper.sharePamphlate(bookINLanId);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so download completions are handled only
        // while the activity is in the foreground.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Allows one share again after each return to the screen.
        isShare = true;


        Bitmap sel = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.list_favicon_select);
        Bitmap unsel = BitmapFactory
                .decodeResource(
                        getResources(),
                        R.drawable.list_favicon_unselect);

        // The favourite icon comes from the database record: status 1 shows selected, and any
        // other status, or no record, shows unselected.
        Favorites favorites = appDBHelper.getFavorites(bookINLanId);
        if (favorites != null) {
            if (favorites.getStatus() == 1) {
                imgFav.setImageBitmap(sel);
            } else  {
                imgFav.setImageBitmap(unsel);
            }
        } else {
            imgFav.setImageBitmap(unsel);
        }
    }

    /**
     * Returns true only while the stored download is paused, pending or running. Any other outcome
     * removes the key, for example "status_successful" gives false and the entry is deleted. A key
     * whose value is -1 or lower is left untouched.
     */
    public boolean IsMediaDownloading (String key) {
        boolean downloading = false;
        if (pref.contains(key)) {
            long id = pref.getLong(key, -1);
            // The default -1 also covers a key that exists but holds no valid id.
            if (id > -1) {
                String status = MediaDownloadManager.checkStatus(id);
                // An empty, failed or successful status skips the inner test, so downloading stays
                // false.
                if (!status.equals("status_empty") && !status.equals("status_failed") && !status.equals("status_successful")) {
                    if (status.equals("status_paused") || status.equals("status_pending") || status.equals("status_running")) {
                        downloading = true;
                    } else {
                        downloading = false;
                    }
                }
                if (!downloading) {
                    // Clearing a stale key stops a finished or failed download from being reported
                    // as running on later checks.
                    pref.edit().remove(key).commit();
                }
            }
        }
        return downloading;
    }

    public boolean ISMediaDownloaded (String name) {
        // Looks for the file first in one location and then in the app-specific one, returning
        // true as soon as either reports "media_available".
        if (SDCardManager.getPdfStatus12(name).equals("media_available")) {
            return true;
        }
        if (SDCardManager.getPdfStatus29(name, getApplicationContext()).equals("media_available")) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This method is for update the completed download button icon with read icon
     */
    private void onreveive() {
        // The completion broadcast is for any download, so only the id stored for the current
        // pamphlet is checked. The key is removed once that download is no longer active.
        if (pref.contains(BOOKNORNAME)) {
            // Checks only the download whose id is stored for the pamphlet on screen; completions
            // for other downloads leave the icon as it is.
            String status = MediaDownloadManager.checkStatus(pref.getLong(BOOKNORNAME, -1));
            if (status.equals("status_failed")) {
                Picasso.with(getApplicationContext())
                        .load(R.drawable.list_downloadicon_unselect).into(imgDon);
                appDBHelper.deletDownloaded(bookINLanId);

            } else if (status.equals("status_successful")) {
                Picasso.with(getApplicationContext())
                        .load(R.drawable.read_icon).into(imgDon);
            }
            // Once the stored download is no longer active, its key is dropped so the next tap
            // does not treat it as running.
            if (!IsMediaDownloading(BOOKNORNAME)) {
                editor.remove(BOOKNORNAME).apply();
            }
        }
    }

    /**
     * This method is for open the pdf file from local directory os sdcard
     */
    private void openPDF(String path) {
        // Shows a "not found" toast instead of an intent when the path from the download record
        // has no file.
        File file = new File(path);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                Uri data = FileProvider.getUriForFile(getApplicationContext(), "com.telnero.OnlineIslamicBooks.provider", file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setDataAndType(data, "application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else {
                    intent.setDataAndType(data, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Any failure to start a viewer, for example when no app handles PDFs, is caught and
            // shown as a toast.
            try {
                startActivity(intent);
            } catch (Exception ev) {
                Toast.makeText(getApplicationContext(), "File Not Started From SdCard ", Toast.LENGTH_LONG).show();
                Log.e("error", ev + "");
            }
        } else {
            Toast.makeText(getApplicationContext(), "File Not Found In SdCard ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * on item click on spinner
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        /**
         * get the name of language which is selected from the spinner
         */
        String languageName = String.valueOf(newList.get(position));

        /**
         * query to get the language code from languages table
        */
        String query = "select locale from languages where normal_name = '"+languageName.replace("'", "''")+"' and is_enabled = 1 ";
        // The name comes from the spinner list, and single quotes are doubled inside the SQL
        // string literal.
        Cursor cursor = pamphletsDBHelper.getDataFromQuery(query);
        // If no enabled language matches, locale stays null and the next query then compares
        // language_code with the text 'null'.
        String locale = null;
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                locale = cursor.getString(cursor.getColumnIndexOrThrow("locale"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        /**
         * getDataFromQuery for the book_in_languages table to get the id for the selected langauge
         */
        Cursor cursorBookLanguage = pamphletsDBHelper.getDataFromQuery("select * from book_in_languages where book_id = "+book_id+" and language_code = '"+locale+"'");
        // When several rows match, the last one wins. When none match, bookINLanId keeps its
        // previous value and the same pamphlet is shown again.
        if (cursorBookLanguage.getCount()>0) {
            cursorBookLanguage.moveToFirst();
            do {
                bookINLanId = cursorBookLanguage.getInt(cursorBookLanguage.getColumnIndexOrThrow("id"));
            } while (cursorBookLanguage.moveToNext());
        }
        cursorBookLanguage.close();
        // Reloads every view and download field for the chosen language row.
        bookDescription(bookINLanId);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
