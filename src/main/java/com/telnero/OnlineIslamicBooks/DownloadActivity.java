/*
 * Lists the books recorded as downloaded in AppDBHelper with their count and receives the
 * adapter's MOnclick callback to start a download. After the adapter is set, onCreate deletes the
 * record of each book whose file SDCardManager reports as "media_not_available". A callback goes
 * through downloadBook, which builds the PDF URL and file name from a DatabaseHelper row, queues
 * the download with MediaDownloadManager in the app's external Downloads folder, and records it
 * through Helper.addDownloads.
 */
package com.telnero.OnlineIslamicBooks;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnero.OnlineIslamicBooks.Adapter.DownloadListAdapter;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.MediaDownloadManager;
import com.telnero.OnlineIslamicBooks.Utilities.SDCardManager;

import java.util.List;

public class DownloadActivity extends AppCompatActivity implements DownloadListAdapter.MOnclick {
    private ListView list;
    DownloadListAdapter adapter;
    AppDBHelper appDBHelper;
    List<Downloads> downloadsList;
    /**
     * Set per book while checking stored files in onCreate.
     */
    String book_status;
    /**
     * The three download fields are filled by downloadBook from the cursor's last row and read
     * right after; if the cursor is empty they keep an earlier call's values, or null on the
     * first.
     */
    String BOOK_NAME;
    String DOWNLOAD_BOOK;
    DatabaseHelper databaseHelper;
    int Id;
    String BOOKNORNAME;
    Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v -> finish());
        helper = new Helper(getApplicationContext());
        databaseHelper = DatabaseHelper.getInstance(this);
        appDBHelper = AppDBHelper.getInstance(this);

        downloadsList = appDBHelper.getDownloadBooks();

        Typeface face = Typeface.createFromAsset(getAssets(),
                "Mark Simonson - Proxima Nova Alt Regular.otf");
        TextView textView = findViewById(R.id.tvheader);
        textView.setTypeface(face);
        TextView tvcounter = (TextView) findViewById(R.id.tvcounter);
        tvcounter.setTypeface(face);
        tvcounter.setText(String.valueOf(downloadsList.size()));
        list = findViewById(R.id.list);
        adapter = new DownloadListAdapter(this, downloadsList, this);
        list.setAdapter(adapter);
        // Drop records of downloads whose files are no longer on storage
        if (!downloadsList.isEmpty()) {
            for (Downloads book : downloadsList) {
                book_status = SDCardManager.getStatus(book.getBook_path());
                if (book_status.equals("media_not_available")) {
                    appDBHelper.deletDownloaded(book.getBook_in_lang_id());
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called by DownloadListAdapter with a book id; the id is kept in Id before the download
     * starts.
     */
    @Override
    public void isDownloaded(int id) {
        Toast.makeText(getApplicationContext(), "intercace called", Toast.LENGTH_SHORT).show();
        Id = id;
        downloadBook(id);
    }

    private long downloadBook(int id) {
        Cursor cursor = databaseHelper.getBookUrl(id);
        while (cursor.moveToNext()) {
            // For columns 1 and 2 holding 12 and 3, the URL path ends in "12-3.pdf" while the
            // local name is "12_3.pdf"; in the bookname query value only spaces become %20.
            DOWNLOAD_BOOK = Constants.DOWNLOAD_URL_BOOK + cursor.getString(3) + "/pdf/" + cursor.getString(19).substring(0, 4) + "/" + cursor.getString(1) + "-" + cursor.getString(2) + ".pdf?bookname=" + cursor.getString(6).replace(" ", "%20");
            BOOK_NAME = cursor.getString(1) + "_" + cursor.getString(2) + ".pdf";
            BOOKNORNAME = cursor.getString(6);
            Log.d("BOOK_URL", DOWNLOAD_BOOK);
        }
        cursor.close();
        // Stays -1 when offline, so callers can tell no download was queued.
        long reference = -1;

        if (helper.isOnline()) {
            // Saves to the app's external Downloads folder under BOOK_NAME and records the book's
            // status with Helper right after queuing.
            reference = MediaDownloadManager.startDownload(BOOKNORNAME, DOWNLOAD_BOOK, getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + BOOK_NAME);
            helper.addDownloads(id, SDCardManager.getmediastaus29(BOOK_NAME, this.getApplicationContext()));
        } else {
            Toast.makeText(getApplicationContext(), "Internet not available...", Toast.LENGTH_LONG).show();
        }
        return reference;
    }
}
