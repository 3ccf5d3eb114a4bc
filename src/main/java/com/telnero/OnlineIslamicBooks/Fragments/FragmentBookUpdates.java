/*
 * Lists the ids of new books from DatabaseHelper.getNewBook in a ListView through
 * UpdatesListAdapter, and handles the adapter's isDownloaded callback when a book's icon is
 * tapped. A tap first resolves the book's download URL, local file name and column-6 name into
 * fields, then downloadBook does one of three things: cancels a running download, opens the
 * downloaded PDF in FullscreenPDFActivity, or starts a download through MediaDownloadManager. The
 * "My Pref" preferences map each column-6 name to its download id. The receiver registered in
 * onResume and removed in onPause reads that map when a download completes, so it can swap the
 * list icon and drop finished or failed entries.
 */
package com.telnero.OnlineIslamicBooks.Fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telnero.OnlineIslamicBooks.Adapter.UpdatesListAdapter;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.FullscreenPDFActivity;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.R;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.MediaDownloadManager;
import com.telnero.OnlineIslamicBooks.Utilities.SDCardManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookUpdates extends Fragment implements UpdatesListAdapter.MOnclick {
    List<Integer> updateList;
    UpdatesListAdapter adapter;
    private ListView listbook;
    AppDBHelper appDBHelper;
    DatabaseHelper databaseHelper;
    /**
     * Keys are book names from column 6 of getBookUrl (BOOKNORNAME) and values are
     * MediaDownloadManager ids; a value of -1 is stored when a start is attempted offline.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    Helper helper;
    /**
     * Id, BOOK_NAME, DOWNLOAD_BOOK and BOOKNORNAME are written by isDownloaded and read by
     * downloadBook and the receiver. They always describe the last tapped book, so a second tap
     * replaces what the receiver later checks.
     */
    int Id;
    String BOOK_NAME;
    String DOWNLOAD_BOOK;
    String BOOKNORNAME;
    String book_status;

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_books, container, false);
        MediaDownloadManager.init(getActivity());
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        appDBHelper = AppDBHelper.getInstance(getActivity());
        MediaDownloadManager.init(getActivity());
        helper = new Helper(getActivity());
        listbook = (ListView) view.findViewById(R.id.list1);
        pref = getActivity().getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        // Runs after databaseHelper and listbook are assigned, because listBooksPopulate reads
        // both.
        listBooksPopulate(view);
        return view;
    }

    /**
     * Keeps only the id column of each getNewBook row and passes the ids to the adapter with the
     * "Books" tag. The counter shows the row count taken before the loop, so 7 new rows display
     * "7".
     */
    private void listBooksPopulate(View view) {
        updateList = new ArrayList<>();
        int id;
        Cursor cursor = databaseHelper.getNewBook();
        TextView tv = (TextView) view.findViewById(R.id.tvcounter1);
        tv.setText(cursor.getCount() + "");
        Log.d("COUNT_BOOK", cursor.getCount() + "");
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            updateList.add(id);
        }
        cursor.close();
        adapter = new UpdatesListAdapter(getActivity(), updateList, this, "Books");
        listbook.setAdapter(adapter);
    }

    @Override
    public void isDownloaded(int bookId, final ImageView imageView, String status) {
        // Stored so that downloadBook and onreveive act on this book's downloads row.
        Id = bookId;
        // If several rows come back, the last row's values win. If none come back, the fields keep
        // the previous tap's values and downloadBook still runs with them.
        Cursor cursor = databaseHelper.getBookUrl(bookId);
        while (cursor.moveToNext()) {
            // The URL joins columns 3, the first four characters of 19, 1 and 2, so substring
            // throws if column 19 has fewer than four characters. Only spaces in column 6 are
            // encoded: "Two Words" becomes "bookname=Two%20Words".
            DOWNLOAD_BOOK = Constants.DOWNLOAD_URL_BOOK + cursor.getString(3) + "/pdf/" + cursor.getString(19).substring(0, 4) + "/" + cursor.getString(1) + "-" + cursor.getString(2) + ".pdf?" + "bookname=" + cursor.getString(6).replace(" ", "%20");
            // native_name plus "_" plus column 2 plus ".pdf" is used both as the download title
            // and as the file name that ISMediaDownloaded looks for.
            BOOK_NAME = cursor.getString(cursor.getColumnIndexOrThrow("native_name")) + "_" + cursor.getString(2) + ".pdf";
            BOOKNORNAME = cursor.getString(6);
            Log.d("BOOK_URL", DOWNLOAD_BOOK);
        }
        cursor.close();
        downloadBook(bookId, imageView);
    }

    /**
     * The preference check comes first, so a tap on a book that is still downloading cancels it
     * instead of trying to open a partial file.
     */
    private void downloadBook(int bookId, final ImageView imageView) {
        boolean isDownloading = IsMediaDownloading(BOOKNORNAME);
        long mid = -1;
        if (isDownloading) {
            // Get mid for long URL (media id) from preferences
            mid = pref.getLong(BOOKNORNAME, -1);
            // Cancelling, resetting the icon, deleting the downloads row and removing the key
            // together return the book to its not-downloaded state, so the next tap starts a fresh
            // download.
            MediaDownloadManager.cancelDownload(mid);
            imageView.setImageResource(R.drawable.list_downloadicon_unselect);
            appDBHelper.deletDownloaded(Id);
            editor.remove(BOOKNORNAME).commit();

        } else {
            // if already downloaded open the PDF reader
            if (ISMediaDownloaded(BOOK_NAME)) {
                // If the file exists but no downloads row matches Id, the tap does nothing.
                Downloads downloadedBook = appDBHelper.getDownloadBooks(Id);
                if (downloadedBook != null) {
                    Bundle b = new Bundle();
                    Intent intent = new Intent(getActivity(), FullscreenPDFActivity.class);
                    b.putString("path", downloadedBook.getBook_path());
                    // The "category" extra is filled from the modified date of the downloads row,
                    // and reading always starts at page 1.
                    b.putString("category", downloadedBook.getModified_date());
                    b.putInt("id", downloadedBook.getBook_in_lang_id());
                    b.putInt("page", 1);
                    intent.putExtra("bundle", b);
                    startActivity(intent);
                }
            } else if (!(isDownloading)) {
                // Start download
                if (helper.isOnline()) {
                    // The target is the app-specific external Downloads directory plus BOOK_NAME,
                    // the same name ISMediaDownloaded checks on later taps.
                    mid = MediaDownloadManager.startDownload(BOOK_NAME, DOWNLOAD_BOOK, getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/"+BOOK_NAME);
                    imageView.setImageResource(R.drawable.read_icon);
                    // add into data base
                    helper.addDownloads(bookId, SDCardManager.getmediastaus29(BOOK_NAME, getContext()));
                    // show message
                    Toast.makeText(getActivity(), "Downloading start...", Toast.LENGTH_LONG).show();
                } else {
                    // mid stays -1 on this path and is still saved below. IsMediaDownloading
                    // treats -1 as not downloading and leaves that entry in place.
                    Toast.makeText(getActivity(), "Internet not available...", Toast.LENGTH_LONG).show();
                }
                // save media id into preferences
                editor.putLong(BOOKNORNAME, mid).commit();
            }
        }

    }

    /**
     * Returns true only when the stored id reports paused, pending or running. Any other status,
     * such as failed, successful or empty, removes the key so the book is no longer treated as in
     * progress.
     */
    public boolean IsMediaDownloading(String key) {
        // check from preferences if media is downloading
        boolean isMediaDownloading = false;
        if (pref.contains(key)) {
            // Check download status from media id (mid)
            long mid = pref.getLong(key, -1);
            // A stored -1 skips the status lookup, so the method returns false and the key stays.
            if (mid > -1) {
                String status = MediaDownloadManager.checkStatus(mid);
                if (!(status.equals("status_empty"))
                        && !(status.equals("status_failed"))
                        && !(status.equals("status_successful"))) {
                    // The outer test already excludes empty, failed and successful; here, any
                    // status string not in this set of three also counts as not downloading.
                    isMediaDownloading = status.equals("status_paused") ||
                            status.equals("status_pending") ||
                            status.equals("status_running");
                }
                if (!isMediaDownloading) {
                    // Uses its own editor and commits synchronously, so the key is gone before
                    // downloadBook reads the preferences again.
                    pref.edit().remove(key).commit();
                }
            }
        }
        return isMediaDownloading;
    }

    /**
     * Returns true if either SDCardManager lookup reports "media_available"; the context-based
     * lookup runs only when the first one does not.
     */
    public boolean ISMediaDownloaded(String name) {
        // check from SDCard manager class
        String status = SDCardManager.getPdfStatus1(name);
        if (status.equals("media_available")) {
            return true;
        } else if (SDCardManager.getPdfStatus29(name, getContext()).equals("media_available")) {
            return true;
        } else {
            // not available
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // filter on broadcast event
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // register broadcast to info about download status
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registered here and removed in onPause, so completion broadcasts are handled only
            // while the fragment is resumed.
            getActivity().registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(downloadReceiver, filter);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(downloadReceiver);
    }

    /**
     * Reacts to every ACTION_DOWNLOAD_COMPLETE broadcast without reading the download id from the
     * intent; the stored mid decides what happened.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onreveive();
        }
    };

    /**
     * Any completed download triggers this, but only the last stored BOOKNORNAME is checked. The
     * icon change goes to the static UpdatesListAdapter.image. On failure, the downloads row for
     * Id is deleted. The key is removed unless that download is still paused, pending or running.
     */
    private void onreveive(){
        if (pref.contains(BOOKNORNAME)) {
            // Check download status from media id (mid)
            long mid = pref.getLong(BOOKNORNAME, -1);
            String status = MediaDownloadManager.checkStatus(mid);
            if (status.equals("status_failed")) {
                Picasso.with(getActivity()).load(R.drawable.list_downloadicon_unselect).into(UpdatesListAdapter.image);
                appDBHelper.deletDownloaded(Id);
            } else if (status.equals("status_successful")) {
                Picasso.with(getActivity()).load(R.drawable.read_icon).into(UpdatesListAdapter.image);
            }
            if (!IsMediaDownloading(BOOKNORNAME))
                editor.remove(BOOKNORNAME).apply();
        }
    }

}
