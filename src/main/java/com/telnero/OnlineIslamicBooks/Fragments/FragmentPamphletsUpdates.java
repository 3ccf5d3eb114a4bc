/*
 * Lists newly added pamphlets and lets the user download, cancel or open each one from its row.
 * The row ids from PamphletsDBHelper go to UpdatesListAdapter, which calls back into isDownloaded
 * with a pamphlet id and that row's icon. isDownloaded fills the shared fields DOWNLOAD_BOOK,
 * BOOK_NAME, BOOKNORNAME and Id, and downloadBook then reads them. Download ids are kept in the
 * "My Pref" preferences under BOOKNORNAME. A completion receiver is registered only between
 * onResume and onPause, and onreveive reacts to the pamphlet tapped last, because it reads the
 * same fields.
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
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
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

public class FragmentPamphletsUpdates extends Fragment implements UpdatesListAdapter.MOnclick {

    /**
     * Pamphlet ids in the order getNewPamphlets returns them; the adapter gets this list and no
     * other row data.
     */
    List<Integer>updateList;
    UpdatesListAdapter adapter;
    private ListView listpamphlets;
    DatabaseHelper databaseHelper;
    Helper helper;
    AppDBHelper appDBHelper;
    PamphletsDBHelper pamphletsDBHelper;
    /**
     * These four fields describe only the row tapped last, since isDownloaded overwrites them on
     * each tap; until the first tap they are null and Id is 0.
     */
    String DOWNLOAD_BOOK;
    String BOOK_NAME;
    String BOOKNORNAME;
    int Id=0;
    String book_status;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    /**
     * Fires for every DownloadManager completion broadcast, not only this fragment's. It ignores
     * the intent's download id and checks the id stored under BOOKNORNAME instead.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           onreveive();
        }
    };



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates_pamphlates, container, false);
        // Must run before startDownload, cancelDownload or checkStatus are used later in this
        // fragment.
        MediaDownloadManager.init(getActivity());
        helper=new Helper(getActivity());
        pamphletsDBHelper=PamphletsDBHelper.getInstance(getActivity());
        databaseHelper=DatabaseHelper.getInstance(getActivity());
        appDBHelper =AppDBHelper.getInstance(getActivity());
        listpamphlets = (ListView) view.findViewById(R.id.list2);

        // Maps each pamphlet's BOOKNORNAME to its DownloadManager id, so a second tap on a row can
        // find and cancel that download.
        pref = getActivity().getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        listPamphletsPopulate(view);
        Cursor bookCursor1 = pamphletsDBHelper.getBookUrl(Id);
        bookCursor1.close();


        return view;
    }

    private void listPamphletsPopulate(View view) {

        updateList = new ArrayList<>();

        Cursor cursor = pamphletsDBHelper.getNewPamphlets();
        TextView counter=view.findViewById(R.id.tvcounter2);
        // Shows the row count before the rows are read, so an empty result shows 0 and an empty
        // list.
        counter.setText(""+cursor.getCount());
        Log.d("COUNT_BOOK", "" + cursor.getCount());

        while (cursor.moveToNext()) {
            updateList.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        }
        cursor.close();
          // Passing this as the MOnclick callback is what routes row taps to isDownloaded.
          adapter = new UpdatesListAdapter(getActivity(),updateList,this,"Pamphlets");
        listpamphlets.setAdapter(adapter);
    }


    /**
     * Builds the remote URL from columns by index: column 3, the first four characters of column
     * 19, then columns 1 and 2. For example, columns 1 = "12", 2 = "7" and 3 = "ur" give base +
     * "ur/pdf/" + the four characters + "/12-7.pdf?bookname=" + column 6, with spaces turned into
     * %20. If the cursor returns several rows, the last one wins; if it returns none, the fields
     * keep the previous tap's values. substring(0, 4) throws if column 19 is shorter than four
     * characters.
     */
    @Override
    public void isDownloaded(int book_ID, ImageView pdf_icon, String downloaded) {

        Id = book_ID;
        Cursor bookCursor = pamphletsDBHelper.getBookUrl(book_ID);


        while (bookCursor.moveToNext()) {
            DOWNLOAD_BOOK = Constants.DOWNLOAD_URL_PAMPHELLTS + bookCursor.getString(3) + "/pdf/"
                    + bookCursor.getString(19).substring(0, 4) + "/" + bookCursor.getString(1) + "-"
                    + bookCursor.getString(2) + ".pdf" + "?bookname=" + bookCursor.getString(6).replace(" ", "%20");

            // The same local file name is used both to test whether the file already exists and as
            // the download target, so these two steps must agree.
            BOOK_NAME = bookCursor.getString(bookCursor.getColumnIndexOrThrow("native_name")) + "_"
                    + bookCursor.getString(2) + ".pdf";

            BOOKNORNAME=bookCursor.getString(6);
            Log.d("BOOK_URL", DOWNLOAD_BOOK);
        }
        bookCursor.close();

        downloadBook(book_ID, pdf_icon);
    }






    /**
     * Each tap has one of three effects: it cancels an active download, opens an already
     * downloaded file, or starts a new download. The icon swaps between the download and read
     * drawables to match.
     */
    private void downloadBook(int book_ID, ImageView pdf_icon) {


        boolean isDownloading = IsMediaDownloading(BOOKNORNAME);
        if (isDownloading) {
            long downloadId = pref.getLong(BOOKNORNAME, -1);
            MediaDownloadManager.cancelDownload(downloadId);
            pdf_icon.setImageResource(R.drawable.list_downloadicon_unselect);
            // Cancelling also removes the download record and the preference key, so the next tap
            // treats the row as never downloaded.
            appDBHelper.deletDownloaded(Id);
            editor.remove(BOOKNORNAME).commit();

        } else {
            long downloadId = -1;
            Intent iPDF;
            boolean ispdf = ISMediaDownloaded(BOOK_NAME);
            if(ispdf)
            {
                // The file opens only if AppDBHelper still holds a record for Id; if the file
                // exists but the record is gone, the tap does nothing.
                Downloads books = appDBHelper.getDownloadBooks(Id);
                if (books != null) {
                    Bundle bundle = new Bundle();
                     iPDF = new Intent(getActivity(), FullscreenPDFActivity.class);
                    // The viewer receives its arguments inside a Bundle stored under the extra
                    // "bundle". The modified date is sent under "category", and reading always
                    // starts at page 1.
                    bundle.putString("path", books.getBook_path());
                    bundle.putString("category", books.getModified_date());
                    bundle.putInt("id",books.getBook_in_lang_id());
                    bundle.putInt("page",1);
                    iPDF.putExtra("bundle", bundle);
                    startActivity(iPDF);

                }

            }

            else {
                if (helper.isOnline()) {

                    // The target lies in the app's own external Downloads directory, so the write
                    // needs no storage permission.
                    String Path= getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + BOOK_NAME;

                    downloadId = MediaDownloadManager.startDownload(BOOK_NAME, DOWNLOAD_BOOK, Path);
                    pdf_icon.setImageResource(R.drawable.read_icon);
                    // The download record is added as soon as the download starts. If it fails,
                    // onreveive deletes the record again.
                    helper.addDownloadsPamphlets(book_ID, SDCardManager.getmediastaus29(BOOK_NAME,getContext()));
                    Toast.makeText(getActivity(), "Downloading start...", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), "Internet not available...", Toast.LENGTH_LONG).show();
                }

                // When offline, this stores -1. IsMediaDownloading skips ids that are not above
                // -1, so such a key never counts as downloading.
                editor.putLong(BOOKNORNAME, downloadId).commit();
            }

        }

    }

    /**
     * Returns true only for paused, pending or running downloads. For any other status of a stored
     * id it also deletes the key, so a finished or failed download frees the row for the open or
     * restart path.
     */
    public boolean IsMediaDownloading(String key) {
        boolean isDownloading = false;
        if (pref.contains(key)) {
            long downloadId = pref.getLong(key, -1);
            if (downloadId > -1) {
                String status = MediaDownloadManager.checkStatus(downloadId);
                if (!status.equals("status_empty") && !status.equals("status_failed")
                        && !status.equals("status_successful")) {
                    if (status.equals("status_paused") || status.equals("status_pending")
                            || status.equals("status_running")) {
                        isDownloading = true;
                    }
                }
                if (!isDownloading) {
                    pref.edit().remove(key).commit();
                }
            }
        }
        return isDownloading;
    }

    /**
     * A pamphlet counts as downloaded if either SDCardManager lookup reports "media_available";
     * the second lookup also takes the Context.
     */
    public boolean ISMediaDownloaded(String pdf) {

        if(SDCardManager.getPdfStatus(pdf).equals("media_available")) {
            return true;
        }
        else if(SDCardManager.getPdfStatus29(pdf,getContext()).equals("media_available")){
            return true;
        }

        return false;
    }





    /**
     * Registering here and unregistering in onPause keeps the receiver live only while the
     * fragment is resumed. Completions that happen meanwhile are picked up on the next tap through
     * IsMediaDownloading.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(downloadReceiver, filter);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadReceiver);
    }

    /**
     * Sets the icon through the adapter's static image field, so it changes whichever row last
     * assigned that field. A failed download also drops the download record for Id. The key is
     * removed unless that download is still paused, pending or running.
     */
    private void onreveive()
    {
        // Does nothing until a row has been tapped and a download id is stored for it.
        if (pref.contains(BOOKNORNAME)) {
            long downloadId = pref.getLong(BOOKNORNAME, -1);
            String status = MediaDownloadManager.checkStatus(downloadId);
            if (status.equals("status_failed")) {
                Picasso.with(getActivity()).load(R.drawable.list_downloadicon_unselect)
                        .into(UpdatesListAdapter.image);
                appDBHelper.deletDownloaded(Id);
            } else if (status.equals("status_successful")) {
                Picasso.with(getActivity()).load(R.drawable.read_icon).into(UpdatesListAdapter.image);

            }
            if (!IsMediaDownloading(BOOKNORNAME))
                editor.remove(BOOKNORNAME).apply();
        }
    }
}
