/*
 * Wraps one SQLite database shipped as an app asset and exposes reads and writes for three user
 * tables: downloads, bookmark and favorites. Callers get the shared instance from getInstance and
 * then call the per-table methods. Each method opens the database itself, builds SQL from
 * DataBeans table names, and either maps cursor rows into Downloads or Favorites objects or
 * returns the raw bookmark cursor. Downloads rows are split into two kinds by the text 'Books' or
 * 'Pamphlets'. Favorites are switched on and off in place through book_status rather than deleted.
 */
package com.telnero.OnlineIslamicBooks.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telnero.OnlineIslamicBooks.Model.Bookmarks;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Extends SQLiteAssetHelper, so the database file comes from the app's packaged assets, and schema
 * version 3 is handed to the superclass.
 */
public class AppDBHelper extends SQLiteAssetHelper {

    /**
     * The single shared instance, created lazily by getInstance and never reset.
     */
    private static AppDBHelper helper;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two helpers.
     * Only the first caller's context reaches the constructor; later contexts are ignored.
     */
    public synchronized static AppDBHelper getInstance(Context context) {
        if (helper == null) {
            helper = new AppDBHelper(context);
        }
        return helper;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private AppDBHelper(Context context) {
        super(context, "MadaniBookLibrary.db", null, 3);
    }


    /**
     * Left empty, so moving to a newer version number runs no schema changes from this class.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the 'Books' download for one book-in-language id, or null when no row matches.
     * book_language_id is UNIQUE in the downloads schema, so if that id's single row is a
     * 'Pamphlets' row, this returns null.
     */
    public Downloads getDownloadBooks(int bookInLanguageId) {
        SQLiteDatabase db = getWritableDatabase();

        // the modified_date column holds the download type
        final String MY_QUERY = "select * from " + DataBeans.TABLE_DOWNLOADS + " where book_language_id = " + bookInLanguageId + " and modified_date='Books' ";

        Cursor c = db.rawQuery(MY_QUERY, null);

        Downloads downloads = null;
        // moveToFirst is false on an empty result, which leaves downloads null.
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            downloads = new Downloads(
                    c.getInt(c.getColumnIndexOrThrow("book_language_id")),
                    c.getInt(c.getColumnIndexOrThrow("book_id")),
                    c.getString(c.getColumnIndexOrThrow("lang_code")),
                    c.getString(c.getColumnIndexOrThrow("book_path")),
                    c.getString(c.getColumnIndexOrThrow("created_date")),
                    c.getString(c.getColumnIndexOrThrow("modified_date")));
        }
        c.close();
        return downloads;
    }

    /**
     * Same lookup as getDownloadBooks(int), but it matches rows whose type text is 'Pamphlets'.
     */
    public Downloads getDownloadPamphlets(int bookInLanguageId) {
        SQLiteDatabase db = getWritableDatabase();

        final String MY_QUERY = "select * from " + DataBeans.TABLE_DOWNLOADS + " where book_language_id = " + bookInLanguageId + " and modified_date='Pamphlets' ";

        Cursor c = db.rawQuery(MY_QUERY, null);

        Downloads downloads = null;
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            downloads = new Downloads(
                    c.getInt(c.getColumnIndexOrThrow("book_language_id")),
                    c.getInt(c.getColumnIndexOrThrow("book_id")),
                    c.getString(c.getColumnIndexOrThrow("lang_code")),
                    c.getString(c.getColumnIndexOrThrow("book_path")),
                    c.getString(c.getColumnIndexOrThrow("created_date")),
                    c.getString(c.getColumnIndexOrThrow("modified_date")));
        }
        c.close();
        return downloads;
    }

    /**
     * Lists every downloads row of both kinds, in the order SQLite returns them; an empty table
     * yields an empty list, not null.
     */
    public List<Downloads> getDownloadBooks() {
        SQLiteDatabase db = getWritableDatabase();
        List<Downloads> downloads = new ArrayList<>();

        final String MY_QUERY = "select * from " + DataBeans.TABLE_DOWNLOADS;

        Cursor c = db.rawQuery(MY_QUERY, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {
                downloads.add(new Downloads(
                        c.getInt(c.getColumnIndexOrThrow("book_language_id")),
                        c.getInt(c.getColumnIndexOrThrow("book_id")),
                        c.getString(c.getColumnIndexOrThrow("lang_code")),
                        c.getString(c.getColumnIndexOrThrow("book_path")),
                        c.getString(c.getColumnIndexOrThrow("created_date")),
                        c.getString(c.getColumnIndexOrThrow("modified_date"))));


            } while (c.moveToNext());
        }
        return downloads;
    }

    /**
     * Removes the download row for the id whatever its kind. The row count is only logged, so a
     * missing id passes without error.
     */
    public void deletDownloaded(int bookInLanguageId) {
        SQLiteDatabase db = getWritableDatabase();

        final String MY_QUERY = " book_language_id = " + bookInLanguageId;
        int rows = db.delete(DataBeans.TABLE_DOWNLOADS, MY_QUERY, null);
        Log.e("deleting bus num", rows + ":" + bookInLanguageId);

        db.close();
    }


    /**
     * Inserts one download and returns the new row id. SQLiteDatabase.insert returns -1 instead of
     * throwing when the row breaks a constraint, such as a second row for a book_language_id
     * already present. The caller's modified_date must be 'Books' or 'Pamphlets' for the
     * single-row lookups above to find it.
     */
    public long addDownloads(Downloads downloads) {
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        ContentValues values = new ContentValues();
        values.put("book_language_id", downloads.getBook_in_lang_id());
        values.put("book_id", downloads.getBook_id());
        values.put("lang_code", downloads.getLang_code());
        values.put("book_path", downloads.getBook_path());
        values.put("created_date", downloads.getCreated_date());
        values.put("modified_date", downloads.getModified_date());

        if (db != null) {
            id = db.insert(DataBeans.TABLE_DOWNLOADS, null, values);
            Log.d("INSERTED", values.toString());
            db.close();
        }
        return id;
    }

    /**
     * Stores a bookmark, filling the book_id column from getBook_in_lang_id. The bookmark table
     * has no unique column, so calling this twice for the same page adds two rows; isbookmark is
     * the check that prevents that.
     */
    public long addBookmark(Bookmarks bookmarks) {
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        ContentValues values = new ContentValues();
        values.put("book_id", bookmarks.getBook_in_lang_id());
        values.put("book_path", bookmarks.getBook_path());
        values.put("page_no", bookmarks.getPageno());
        values.put("language_code", bookmarks.getLanguage_code());


        Log.d("INSERTED", values.toString());
        if (db != null) {
            id = db.insert(DataBeans.TABLE_BOOKMARK, null, values);
            Log.d("INSERTED", values.toString());
            db.close();
        }
        return id;
    }


    /**
     * True when at least one bookmark row has the same book id, page number and path. The path is
     * bound as a parameter; String.valueOf turns a null path into the text "null" before binding.
     */
    public boolean isbookmark(Bookmarks bookmarks) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery("Select * from bookmark where book_id = " + bookmarks.getBook_in_lang_id() + " and page_no = " + bookmarks.getPageno() + " and book_path = ?",
                    new String[]{String.valueOf(bookmarks.getBook_path())});
            int count = c.getCount();
            c.close();
            if (count > 0) {
                return true;
            }

        }


        return false;
    }

    /**
     * Returns an open cursor over all bookmarks, newest first by autoincrement id; the caller
     * reads it and must close it.
     */
    public Cursor getBookmarks() {
        SQLiteDatabase mdb = getReadableDatabase();
        String Query = "select * from bookmark order by id DESC ";
        Cursor cursor = mdb.rawQuery(Query, null);
        return cursor;
    }

    /**
     * Deletes every bookmark with this book id and page number, whatever its path or language.
     */
    public void getDelete(int id,int pageno) {
        SQLiteDatabase db = getWritableDatabase();

        final String MY_QUERY = " book_id = " + id + " and page_no = " + pageno;
        int rows = db.delete(DataBeans.TABLE_BOOKMARK, MY_QUERY, null);
        Log.e("deleting bus num", rows + ":" + id);

        db.close();
    }
    /**
     * Inserts a favorite row. Because book_langauage_id is UNIQUE, a second insert for the same id
     * gets -1 from insert; updateFavorites is the way to change an existing row.
     */
    public long addFavorite(Favorites favorites) {
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        ContentValues values = new ContentValues();
        values.put("book_langauage_id", favorites.getBook_in_lang_id());
        values.put("book_id", favorites.getBook_id());
        values.put("book_status", favorites.getStatus());
        values.put("create_date", favorites.getCreated_date());
        values.put("modified_date", favorites.getModified_date());


        if (db != null) {
            id = db.insert(DataBeans.TABLE_FAVORITES, null, values);
            Log.d("INSERTED", values.toString());
            db.close();
        }
        return id;
    }

    /**
     * Returns the favorite for one book-in-language id whatever its book_status, so a row switched
     * to 0 is still found; returns null when there is none.
     */
    public Favorites getFavorites(int booklangid) {
        SQLiteDatabase db = getWritableDatabase();

        final String MY_QUERY = "select * from " + DataBeans.TABLE_FAVORITES + " where book_langauage_id = " + booklangid;

        Cursor c = db.rawQuery(MY_QUERY, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            return new Favorites(
                    c.getInt(c.getColumnIndexOrThrow("id")),
                    c.getInt(c.getColumnIndexOrThrow("book_langauage_id")),
                    c.getInt(c.getColumnIndexOrThrow("book_id")),
                    c.getInt(c.getColumnIndexOrThrow("book_status")),
                    c.getString(c.getColumnIndexOrThrow("create_date")),
                    c.getString(c.getColumnIndexOrThrow("modified_date"))
            );
        }

        return null;
    }

    /**
     * Lists only favorites with book_status 1, newest insert first. Rows set to any other status
     * stay in the table but are left out.
     */
    public List<Favorites> getFavorites() {
        SQLiteDatabase db = getWritableDatabase();
        List<Favorites> favorites = new ArrayList<>();

        final String MY_QUERY = "select * from " + DataBeans.TABLE_FAVORITES + " where book_status = 1 order by id DESC ";

        Cursor c = db.rawQuery(MY_QUERY, null);

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            do {
                favorites.add(new Favorites(
                        c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getInt(c.getColumnIndexOrThrow("book_langauage_id")),
                        c.getInt(c.getColumnIndexOrThrow("book_id")),
                        c.getInt(c.getColumnIndexOrThrow("book_status")),
                        c.getString(c.getColumnIndexOrThrow("create_date")),
                        c.getString(c.getColumnIndexOrThrow("modified_date"))
                ));
            } while (c.moveToNext());
        }

        return favorites;
    }

    /**
     * Sets book_status and stamps modified_date with the current date in the default time zone and
     * locale. The pattern puts spaces around the slashes and adds a trailing space; create_date is
     * left untouched. Returns the number of rows changed: 0 when no favorite exists for the id, in
     * which case nothing is created.
     */
    public int updateFavorites(int bookInLanguageId, int status) {

        SQLiteDatabase db = getWritableDatabase();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy / MM / dd ");
        String dateobj = dateformat.format(c.getTime());

        ContentValues cv = new ContentValues();
        cv.put("book_status", status);
        cv.put("modified_date", dateobj);

        return db.update(DataBeans.TABLE_FAVORITES, cv, " book_langauage_id = ?",
                new String[]{String.valueOf(bookInLanguageId)});
    }

}
