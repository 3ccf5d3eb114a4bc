/*
 * Gathers the Android-side actions the app performs on books and pamphlets. The constructor takes
 * the catalog, pamphlet and app database helpers through getInstance. Most methods read catalog
 * rows through a cursor and then either build share text and launch a chooser, insert or toggle
 * favorites, record downloads and bookmarks in the app database, or build local PDF file names and
 * open them with a view intent. getPdfexisitance removes download records whose files are no
 * longer found. The stored context is used for system services, resources, toasts and starting
 * activities.
 */
package com.telnero.OnlineIslamicBooks.Utilities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Bookmarks;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Helper {
    private final Context context;
    private final DatabaseHelper databaseHelper;
    private final PamphletsDBHelper pamphletsDBHelper;
    private final AppDBHelper appDBHelper;
    private SDCardManager sdCardManager;

    public Helper(Context context) {
        this.context = context;
        this.databaseHelper = DatabaseHelper.getInstance(context);
        this.pamphletsDBHelper = PamphletsDBHelper.getInstance(context);
        this.appDBHelper = AppDBHelper.getInstance(context);
        this.sdCardManager = new SDCardManager();
    }

    //Copy Database from Assets to App Level
    public boolean copyDatabase(Context context, String DB_NAME, String DB_PATH) {
        // The output path is DB_PATH and DB_NAME joined with no separator, so DB_PATH must end
        // with "/". Any exception is printed and turned into a false return.
        try {
            //Open your local db as the input stream
            InputStream myInput = context.getAssets().open(DB_NAME);
            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream. Writing only length bytes keeps the last
            // partial chunk exact; for example, a 2500-byte asset is copied as 1024, 1024 and 452
            // bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            Log.w("CustomerView", "DB copied");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //Check for Internet Connection
    public boolean isOnline() {
        // Returns true only when an active network exists and reports itself connected; no active
        // network yields false.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    //Function to Share Books
    public void shareBook(int bookID) {
        String download_url = null;

        Cursor cursor;

        cursor = databaseHelper.getBookUrl(bookID);

        //Build the download URL of the PDF
        while (cursor.moveToNext()) {
            // Builds the URL from columns by position: base + column 3 + "/pdf/" + the first four
            // characters of column 19 + "/" + column 1 + "-" + column 2 + ".pdf?bookname=" +
            // column 6. Column 19 must hold at least four characters. Only spaces are escaped, so
            // "Holy Book" becomes "Holy%20Book". With several rows, the last one wins.
            download_url = Constants.DOWNLOAD_URL_BOOK + cursor.getString(3) + "/pdf/" + cursor.getString(19).substring(0, 4) + "/" + cursor.getString(1) + "-" + cursor.getString(2) + ".pdf" + "?bookname=" + cursor.getString(6).replace(" ", "%20");
            Log.d("BOOK_URL", download_url);
        }
        cursor.close();

        // This text is kept when bookData returns no rows.
        String shareString = "Not Available";
        cursor = databaseHelper.bookData(bookID);
        while (cursor.moveToNext()) {
            // Unlike the URL, these values are looked up by column name. getColumnIndexOrThrow
            // throws IllegalArgumentException if the query lacks one of these columns.
            shareString = "https://play.google.com/store/apps/details?id=com.telnero.OnlineIslamicBooks&hl=en\n" +
                    "Book Tittle: " + cursor.getString(cursor.getColumnIndexOrThrow("normal_name")) + "\n" +
                    "Book Author: " + cursor.getString(cursor.getColumnIndexOrThrow("personnel_name")) + " \n" +
                    "Book Language: " + cursor.getString(cursor.getColumnIndexOrThrow("native_name")) + " \n" +
                    "Book Download Url: " + download_url;
        }
        cursor.close();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Book Library Android Application (Open it in Google Play Store to Download the Application)");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        // The chooser lets the user pick the target app, and the plain-text body is delivered
        // through EXTRA_TEXT.
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    //Function to Share Pamphlates
    public void sharePamphlate(int bookID) {
        String download_url = null;

        Cursor cursor;

        cursor = pamphletsDBHelper.getBookUrl(bookID);

        //Build the download URL of the PDF
        while (cursor.moveToNext()) {
            // Uses the same column layout as shareBook, but with the pamphlet base URL and the
            // pamphlet database.
            download_url = Constants.DOWNLOAD_URL_PAMPHELLTS + cursor.getString(3) + "/pdf/" + cursor.getString(19).substring(0, 4) + "/" + cursor.getString(1) + "-" + cursor.getString(2) + ".pdf" + "?bookname=" + cursor.getString(6).replace(" ", "%20");
            Log.d("BOOK_URL", download_url);
        }
        cursor.close();

        String shareString = "Not Available";
        cursor = pamphletsDBHelper.bookData(bookID);
        // Checking the count and then using do/while after moveToFirst visits every row, like the
        // while loop in shareBook. Title and language are read at positions 6 and 10, and the
        // author is read by name.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                shareString = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_PLACEHOLDER&hl=en\n" +
                        "Book Tittle: " + cursor.getString(6) + "\n" +
                        "Book Author: " + cursor.getString(cursor.getColumnIndexOrThrow("personnel_name")) + " \n" +
                        "Book Language: " + cursor.getString(10) + " \n" +
                        "Book Download Url: " + download_url;
            } while (cursor.moveToNext());
        }
        cursor.close();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Book Library Android Application (Open it in Google Play Store to Download the Application)");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    //Function to Add to Favorites
    public void addFavorite(int bookID, ImageView imageView) {
        // Has three outcomes. With no favorite record, rows are inserted from the catalog with
        // status 1. An existing status of 1 becomes 0. Any other status becomes 1. On a new book,
        // a first tap inserts the record and shows the "on" icon, and a second tap sets status 0
        // and shows the "off" icon.
        @SuppressLint("UseCompatLoadingForDrawables")
        Bitmap on = BitmapFactory.decodeResource(context.getResources(), R.drawable.list_favicon_select);
        @SuppressLint("UseCompatLoadingForDrawables")
        Bitmap off = BitmapFactory.decodeResource(context.getResources(), R.drawable.list_favicon_unselect);
        @SuppressLint("SimpleDateFormat") DateFormat
                outputFormat = new SimpleDateFormat("yyyy / MM / dd ");
        Calendar cal = Calendar.getInstance();
        String time = outputFormat.format(cal.getTime());
        Cursor cursor;

        Favorites favorites = appDBHelper.getFavorites(bookID);

        if (favorites == null) {
            cursor = databaseHelper.bookDataForFavorite(bookID);
            while (cursor.moveToNext()) {
                // Takes the first two catalog columns, status 1 and today's formatted date.
                Favorites model = new Favorites(0, cursor.getInt(0), cursor.getInt(1), 1, time, "");
                long id = appDBHelper.addFavorite(model);
                Log.d("DBINSERT", cursor.getString(5));
                // The icon switches to selected only when the insert returns a positive row id;
                // otherwise the icon is left as it was.
                if (id > 0) {
                    imageView.setImageBitmap(on);
                }
            }
            cursor.close();
        } else {
            if (favorites.getStatus() == 1) {
                appDBHelper.updateFavorites(bookID, 0);
                imageView.setImageBitmap(off);
            } else {
                appDBHelper.updateFavorites(bookID, 1);
                imageView.setImageBitmap(on);
            }
        }
    }

    //Function to Add Downloads after Successful Download
    public void addDownloads(int bookID, String path) {
        @SuppressLint("SimpleDateFormat") DateFormat
                outputFormat = new SimpleDateFormat("yyyy / MM / dd ");
        Calendar cal = Calendar.getInstance();
        String time = outputFormat.format(cal.getTime());

        // Each row is recorded as a download of type "Books", with column 6 as its third value and
        // the caller's path and today's date.
        Cursor cursor = databaseHelper.bookDataForFavorite(bookID);
        while (cursor.moveToNext()) {
            Downloads downloads = new Downloads(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(6),
                    path,
                    time,
                    "Books");
            appDBHelper.addDownloads(downloads);
        }
        cursor.close();
    }

    //Function to Add Downloads after Successful Download
    public void addDownloads(int bookID, String path, String type) {
        // The type comes from the caller and rows come from the pamphlet database, with column 2
        // as the third value. The inner try lets one failing row be skipped while the remaining
        // rows are still inserted and the cursor is still closed.
        try {

            @SuppressLint("SimpleDateFormat") DateFormat outputFormat = new SimpleDateFormat("yyyy / MM / dd ");
            Calendar cal = Calendar.getInstance();
            String time = outputFormat.format(cal.getTime());
            Cursor cursor = pamphletsDBHelper.bookData(bookID);
            while (cursor.moveToNext()) {
                try {
                    Downloads downloads = new Downloads(cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            path,
                            time,
                            type);

                    appDBHelper.addDownloads(downloads);
                    Log.d("DBINSERT", cursor.getString(11));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //Function to Add Pamphlates Downloads after Successful Download
    public void addDownloadsPamphlets(int bookID, String path) {
        // Works like the typed overload but reads column 3 and uses the fixed type "Pamphlets".
        // Here one exception stops all remaining rows.
        try {

            @SuppressLint("SimpleDateFormat") DateFormat
                    outputFormat = new SimpleDateFormat("yyyy / MM / dd ");
            Calendar cal = Calendar.getInstance();
            String time = outputFormat.format(cal.getTime());
            Cursor cursor = pamphletsDBHelper.bookData(bookID);
            while (cursor.moveToNext()) {

                Downloads downloads = new Downloads(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(3),
                        path,
                        time,
                        "Pamphlets");

                long id = appDBHelper.addDownloads(downloads);
                Log.d("DBINSERT", id + " ");

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bookmark from the last catalog row, using column 0, the selected text, the page
     * and column 6. It then asks the app database whether that bookmark already exists, and either
     * warns the user or inserts it and shows the page number. bookID is expected to match a
     * catalog row.
     */
    public void addBookmark(int bookID, int page, String selecteText) {
        Bookmarks bookmark = null;
        Cursor cursor = databaseHelper.bookData(bookID);
        while (cursor.moveToNext()) {
            bookmark = new Bookmarks(cursor.getInt(0), selecteText, page, cursor.getString(6));

            Log.d("DBINSERT", cursor.getString(11));
        }

        boolean isbookmarked = appDBHelper.isbookmark(bookmark);

        if (isbookmarked) {
            Toast.makeText(context, "Already bookmarked ", Toast.LENGTH_LONG).show();
        } else {
            appDBHelper.addBookmark(bookmark);
            Toast.makeText(context, "Bookmarked : " + bookmark.getPageno(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The file name is native_name + "_" + book_jild_no from the last row; for example, "English"
     * and "2" give "English_2". The result is whatever SDCardManager.getPdfStatus1 reports for
     * that name.
     */
    public String readBook(int bookID) {
        Cursor cursor = databaseHelper.getBookDetail(bookID);
        String filePath = null;
        while (cursor.moveToNext()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow("native_name"))
                    + "_" + cursor.getString(cursor.getColumnIndexOrThrow("book_jild_no"));
        }

        return SDCardManager.getPdfStatus1(filePath);
    }

    /**
     * Builds the same name as readBook from the pamphlet database, but passes it to getPdfStatus
     * instead of getPdfStatus1.
     */
    public String readPamphlete(int bookID) {
        Cursor cursor = pamphletsDBHelper.getBookDetail(bookID);
        String filePath = null;
        while (cursor.moveToNext()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow("native_name"))
                    + "_" + cursor.getString(cursor.getColumnIndexOrThrow("book_jild_no"));
        }
        return SDCardManager.getPdfStatus(filePath);
    }

    /**
     * Returns the expected path, such as EBOOK_PATH + "/English_2.pdf", without checking that the
     * file exists.
     */
    public String getBook(int bookID) {
        Cursor cursor = databaseHelper.getBookDetail(bookID);
        String filePath = null;
        while (cursor.moveToNext()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow("native_name"))
                    + "_" + cursor.getString(cursor.getColumnIndexOrThrow("book_jild_no"));
        }
        return Constants.EBOOK_PATH + "/" + filePath + ".pdf";
    }

    /**
     * Uses the same naming as readPamphlete, so both refer to the same file under EPAMPHLETS_PATH.
     */
    public String getPamphlets(int bookID) {
        Cursor cursor = pamphletsDBHelper.getBookDetail(bookID);
        String filePath = null;
        while (cursor.moveToNext()) {
            filePath = cursor.getString(cursor.getColumnIndexOrThrow("native_name"))
                    + "_" + cursor.getString(cursor.getColumnIndexOrThrow("book_jild_no"));
        }

        return Constants.EPAMPHLETS_PATH + "/" + filePath + ".pdf";

    }

    /**
     * Asks SDCardManager.getStatus about each recorded download's stored path. A record is deleted
     * by its book_in_lang_id only when the status is exactly "media_not_available".
     */
    public void getPdfexisitance() {
        List<Downloads> downloadses = appDBHelper.getDownloadBooks();

        if (!downloadses.isEmpty()) {
            for (Downloads downloads : downloadses) {

                String status = SDCardManager.getStatus(downloads.getBook_path());

                if (status.equals("media_not_available")) {
                    appDBHelper.deletDownloaded(downloads.getBook_in_lang_id());
                }
            }
        }
    }

    public void openPDF(Context context, String path) {
        File pdfFile = new File(path);

        // A missing file only shows a toast; no intent is built.
        if (pdfFile.exists()) //Checking for the file is exist or not
        {
            Intent intentView = new Intent(Intent.ACTION_VIEW); //Intent with action can view

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                //If Build version is greater then 23 uri path is changed
                Uri uri = FileProvider.getUriForFile(context.getApplicationContext(),
                        "com.telnero.OnlineIslamicBooks.provider", pdfFile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //If Build version greater than or equal to 24
                    intentView.setDataAndType(uri, "application/pdf");
                    // setFlags replaces any earlier flags. The read grant lets the viewer app open
                    // the content URI.
                    intentView.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intentView.setDataAndType(uri, "application/pdf");
                    intentView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

            } else { //If Build ver is less than 23
                // Older versions hand the file URI over directly.
                intentView.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                intentView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The application context starts activities only in a new task.
            intentView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no installed app able to view PDFs, startActivity throws. The exception is
            // caught and reported with a toast instead of crashing.
            try {
                context.getApplicationContext().startActivity(intentView);
            } catch (Exception e) {
                Toast.makeText(context, "File Not Started From SdCard ", Toast.LENGTH_LONG).show();
                Log.e("error", "" + e);
            }
        } else //When file not exist in sdcard
            Toast.makeText(context, "File Not Found In SdCard ", Toast.LENGTH_LONG).show();
    }

    /**
     * Compares the class's canonical name, ignoring case, with each task's base activity only, so
     * an activity stacked above another in the same task is not found. Since API 21,
     * getRunningTasks returns only the caller's own tasks.
     */
    public static boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE))
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())) return true;

        return false;
    }
}
