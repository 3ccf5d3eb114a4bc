/*
 * Lists the favorites, read once from AppDBHelper, and lets each row's download icon toggle that
 * book's download. isDownloaded builds the book's file name and URL from DatabaseHelper, then asks
 * MediaDownloadManager for the state of the download id stored in preferences. The receiver
 * registered between onResume and onPause handles completions by re-reading that state in
 * onreveive. The fields Id, BOOK_NAME, DOWNLOAD_BOOK and BOOKNORNAME, together with the static
 * FavoriteListAdapter.image, carry the last tap's values from isDownloaded to onreveive.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnero.OnlineIslamicBooks.Adapter.FavoriteListAdapter;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.MediaDownloadManager;
import com.telnero.OnlineIslamicBooks.Utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the favorite books. A tap on the download icon of a book that is not on the device
 * cancels its running download, opens it from the Downloads directory, or starts the download.
 * The download id is kept in the default preferences under the book's normal_name, the same key
 * BookDescriptionActivity uses.
 */
public class FavoriteActivity extends AppCompatActivity implements FavoriteListAdapter.MOnclick {
    private ListView list;
    FavoriteListAdapter adapter;
    AppDBHelper appDBHelper;
    DatabaseHelper databaseHelper;
    List<Favorites> favoritesList;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Helper helper;
    /**
     * isDownloaded sets these on every tap and onreveive reads them later; they are null or 0
     * until the first tap.
     */
    int Id;
    String BOOK_NAME;
    String DOWNLOAD_BOOK;
    String BOOKNORNAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v -> finish());
        // Sets the static DownloadManager that checkStatus, cancelDownload and startDownload use,
        // so it has to run before any tap reaches isDownloaded.
        MediaDownloadManager.init(this);
        helper = new Helper(this);
        databaseHelper = DatabaseHelper.getInstance(this);
        appDBHelper = AppDBHelper.getInstance(this);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = pref.edit();

        favoritesList = appDBHelper.getFavorites();

        Typeface face = Typeface.createFromAsset(getAssets(),
                "Mark Simonson - Proxima Nova Alt Regular.otf");
        TextView textView = findViewById(R.id.tvheader);
        textView.setTypeface(face);
        TextView tvcounter = findViewById(R.id.tvcounter);
        tvcounter.setTypeface(face);
        tvcounter.setText(String.valueOf(favoritesList.size()));
        list = findViewById(R.id.list);
        adapter = new FavoriteListAdapter(this, favoritesList, this, tvcounter);
        list.setAdapter(adapter);
    }

    @Override
    public void isDownloaded(int id, ImageView imageView) {
        Id = id;
        // onreveive updates the icon of the row tapped last
        FavoriteListAdapter.image = imageView;
        Cursor cursor = databaseHelper.getBookUrl(id);
        // Every row overwrites the fields, so the last row wins; with no row the fields keep the
        // previous tap's values.
        while (cursor.moveToNext()) {
            // Built from cursor columns by position. With column 3 "en", column 1 "7", column 2
            // "3" and column 6 "My Book", the tail is "en/pdf/" + the first four characters of
            // column 19 + "/7-3.pdf?bookname=My%20Book". Only spaces are encoded, and a column 19
            // shorter than four characters throws.
            DOWNLOAD_BOOK = Constants.DOWNLOAD_URL_BOOK + cursor.getString(3) + "/pdf/" + cursor.getString(19).substring(0, 4) + "/" + cursor.getString(1) + "-" + cursor.getString(2) + ".pdf?bookname=" + cursor.getString(6).replace(" ", "%20");
            // The same name is used to look the file up locally and as the download's title and
            // destination file name.
            BOOK_NAME = cursor.getString(cursor.getColumnIndexOrThrow("native_name")) + "_" + cursor.getString(2) + ".pdf";
            BOOKNORNAME = cursor.getString(6);
            Log.d("BOOK_URL", DOWNLOAD_BOOK);
        }
        cursor.close();

        // -1 is the default when no download was stored for this book. The literal strings below
        // have to equal the Constants values that checkStatus returns.
        String status = MediaDownloadManager.checkStatus(pref.getLong(BOOKNORNAME, -1));
        // A tap on an unfinished download cancels it and drops both its downloads row and its
        // preference key.
        if (status.equals("status_paused") || status.equals("status_pending") || status.equals("status_running")) {
            MediaDownloadManager.cancelDownload(pref.getLong(BOOKNORNAME, -1));
            imageView.setImageResource(R.drawable.list_downloadicon_unselect);
            appDBHelper.deletDownloaded(Id);
            // commit writes synchronously, so the key is already gone when the next tap reads it.
            editor.remove(BOOKNORNAME).commit();
        } else if (SDCardManager.getPdfStatus29(BOOK_NAME, this).equals("media_available")) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, FullscreenPDFActivity.class);
            bundle.putString("path", SDCardManager.getmediastaus29(BOOK_NAME, this));
            bundle.putString("category", "Books");
            bundle.putInt("id", id);
            bundle.putInt("page", 1);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else if (helper.isOnline()) {
            long mid = MediaDownloadManager.startDownload(BOOK_NAME, DOWNLOAD_BOOK, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + BOOK_NAME);
            imageView.setImageResource(R.drawable.forbidden_mark);
            // The downloads row is added when the download is queued, not when it completes.
            helper.addDownloads(id, SDCardManager.getmediastaus29(BOOK_NAME, this));
            // Storing the id under BOOKNORNAME lets the next tap cancel the download and lets
            // onreveive find it.
            editor.putLong(BOOKNORNAME, mid).commit();
            Toast.makeText(this, "Downloading start...", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Internet not available...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 26 the flags overload is used; RECEIVER_EXPORTED lets the broadcast from the
        // system DownloadManager reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's download id is not read; onreveive decides from the stored key alone.
            onreveive();
        }
    };

    /**
     * Only the download of the last tapped book is checked. On failure its downloads row is
     * deleted again. The key stays while that download is still running.
     */
    private void onreveive() {
        // If there is no stored key, because no download was started or it has already been
        // handled, nothing changes.
        if (pref.contains(BOOKNORNAME)) {
            long mid = pref.getLong(BOOKNORNAME, -1);
            String status = MediaDownloadManager.checkStatus(mid);
            if (status.equals("status_failed")) {
                Picasso.with(this).load(R.drawable.list_downloadicon_unselect).into(FavoriteListAdapter.image);
                appDBHelper.deletDownloaded(Id);
                editor.remove(BOOKNORNAME).apply();
            } else if (status.equals("status_successful")) {
                Picasso.with(this).load(R.drawable.read_icon).into(FavoriteListAdapter.image);
                editor.remove(BOOKNORNAME).apply();
            }
        }
    }
}
