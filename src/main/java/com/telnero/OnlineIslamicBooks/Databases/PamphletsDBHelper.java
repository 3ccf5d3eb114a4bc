/*
 * Wraps a SQLite database shipped in the app's assets and opened through SQLiteAssetHelper, and
 * shares one instance across the app through getInstance. Read methods look up books, their
 * language editions, writers, publishers, categories and languages, and most return open cursors
 * that the caller must close. Write methods take server response objects and insert or update one
 * row each, keyed by id or by locale. Dates are stored as "yyyy-MM-dd HH:mm:ss" strings:
 * getTimeStamp writes them, setTimeStamp parses them back, and the sync-date methods return the
 * newest stored date in epoch milliseconds.
 */
package com.telnero.OnlineIslamicBooks.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Response.AllBooks;
import com.telnero.OnlineIslamicBooks.Response.Book;
import com.telnero.OnlineIslamicBooks.Response.Category;
import com.telnero.OnlineIslamicBooks.Response.Language;
import com.telnero.OnlineIslamicBooks.Response.Personnel;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every query reads only rows with is_enabled = 1, except the sync-date queries, getLaguagesOfBook
 * and the upsert lookups.
 */
public class PamphletsDBHelper extends SQLiteAssetHelper {
    private static final String DBPAMPHLETS = "MadaniPamphletsLibrary.db";
    private static PamphletsDBHelper helper;

    /**
     * synchronized, so two threads calling at the same moment cannot each build a helper; the
     * Context from the first call is the one kept for the life of the process.
     */
    public static synchronized PamphletsDBHelper getInstance(Context context) {
        if (helper == null) {
            helper = new PamphletsDBHelper(context);
        }
        return helper;
    }

    private PamphletsDBHelper(Context context) {
        // SQLiteAssetHelper opens the database file named here from the app's assets, at schema
        // version 1 and with the default cursor factory.
        super(context, DBPAMPHLETS, null, 1);
    }

    /**
     * Returns at most one row, the language edition whose row id matches. The cursor is left open
     * for the caller.
     */
    public Cursor getBookDetail(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select id,book_id,book_jild_no,normal_name,native_name,language_code,created_date,total_pages,writer_id,publisher_id,isbn_number " +
                "from book_in_languages " +
                "where id='" + id + "' and is_enabled = 1", null);
        return c;
    }

    /**
     * Looks up the writer's name by personnel id, so the caller passes the edition's writer_id.
     */
    public Cursor getBookWriter(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select personnel_name from personnel where personnel.id='" + id + "' and is_enabled = 1 ", null);
        return c;
    }

    /**
     * Runs the same personnel lookup as getBookWriter; the caller passes the edition's
     * publisher_id to get the publisher's name.
     */
    public Cursor getBookPublisher(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select personnel_name from personnel where personnel.id= '" + id + "' and is_enabled = 1", null);
        return c;
    }

    public Cursor getBookCategory(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // A scalar subquery yields only the first matching category_id, so a book filed under
        // several categories gives back a single name.
        Cursor c = db.rawQuery("select category.category_name from category where  category.id =(select book_category.category_id from book_category where book_category.book_id= '" + id + "' )", null);
        return c;
    }

    /**
     * The locale is bound as an argument, not written into the SQL text.
     */
    public Cursor getBookLangauges(String locale) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select normal_name from languages where locale = ? and is_enabled = 1 ", new String[]{String.valueOf(locale)});
        return c;
    }


    public Cursor getBookLangauge(int bookId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on book_id, not on the edition id, so a book with several enabled language
        // editions returns one language name per edition.
        Cursor c = db.rawQuery("select l.normal_name from book_in_languages b inner join languages l on b.language_code=l.locale where b.book_id = '" + bookId + "' and b.is_enabled = 1", null);



        return c;
    }

    public Cursor getBookUrl(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every column of the enabled edition row. Callers read the columns they need by
        // position or name.
        Cursor c = db.rawQuery("SELECT * FROM book_in_languages where id= '" + id + "' and is_enabled = 1 ", null);
        return c;
    }

    public Cursor getBookimag(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Runs the same query as getBookUrl.
        Cursor c = db.rawQuery("SELECT * FROM book_in_languages where id= '" + id + "' and is_enabled = 1 ", null);
        return c;
    }

    /**
     * Returns "" when no enabled row matches or when building the URL throws, for example on a
     * year string shorter than four characters. The cursor is closed in finally on both paths.
     */
    public String getBookCover(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String bookCocver = "";
        try {

            cursor = db.rawQuery("SELECT * FROM book_in_languages where id= '" + id + "' and is_enabled = 1 ", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Cover URL is built from columns of the book row: column 3, the year part of column 19 and the book id
                bookCocver = Constants.PAMPHLETS_COVER + cursor.getString(3) + "/"
                        + String.valueOf(cursor.getString(19)).substring(0, 4) + "/" + cursor.getInt(1) + "/bt" + cursor.getInt(1) + ".jpg";

            }
            return bookCocver;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Runs the caller's SQL as given, with no bound arguments, and leaves the cursor for the
     * caller to close.
     */
    public Cursor getDataFromQuery(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        return c;
    }

    /**
     * Both joins are inner, so an edition whose language or writer row is missing returns no row.
     * Several columns share a name: index 6 is the book's normal_name and index 10 the language's,
     * and language_code appears at indexes 2 and 7, so read these by position.
     */
    public Cursor bookData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select book_in_languages.id,book_in_languages.book_id,book_in_languages.language_code," +
                "book_in_languages.book_jild_no,book_in_languages.total_pages,book_in_languages.created_date," +
                "book_in_languages.normal_name,book_in_languages.language_code,book_in_languages.publisher_id," +
                "book_in_languages.isbn_number ,languages.normal_name " +
                " ,personnel.personnel_name " +
                " from book_in_languages " +
                " inner join languages on book_in_languages.language_code=languages.locale" +
                " inner join personnel on personnel.id=book_in_languages.writer_id " +
                " where book_in_languages.is_enabled = 1 and book_in_languages.id=" + id, null);
        return c;
    }

    public String getLaguagesOfBook(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The subquery matches on the unique edition id, so at most one locale is looked up.
        String query = "select normal_name from languages where locale = (select language_code from book_in_languages where id = " + id + " )";

        // Stays null when no language row matches the edition's language_code.
        String languages = null;
        Cursor c = db.rawQuery(query, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Each pass overwrites the value, so with several matching rows the last one wins.
            do {
                languages = c.getString(c.getColumnIndexOrThrow("normal_name"));
            } while (c.moveToNext());
        }
        c.close();

        return languages;
    }

    /**
     * Returns 0 when the table is empty or the newest date cannot be parsed, so a caller asking
     * for changes since this value starts from the epoch.
     */
    public long getSyncDateAllBooks() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordering the text column DESC puts the latest moment first, because "yyyy-MM-dd
        // HH:mm:ss" strings sort in time order when every row uses that layout.
        String query = " select modified_date from book_in_languages order by modified_date DESC LIMIT 1 ";

        long timeStamp = 0;
        Cursor c = db.rawQuery(query, null);

        while (c.moveToNext()) {
            try {
                timeStamp = setTimeStamp(c.getString(c.getColumnIndexOrThrow("modified_date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        c.close();

        return timeStamp;
    }


    /**
     * Same as getSyncDateAllBooks but reads the newest created_date in the book table, with the
     * same 0 result on an empty table or a parse failure.
     */
    public long getSyncDateAllMaster() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select created_date from book order by created_date DESC LIMIT 1 ";

        long timeStamp = 0;
        Cursor c = db.rawQuery(query, null);

        while (c.moveToNext()) {

            try {
                timeStamp = setTimeStamp(c.getString(c.getColumnIndexOrThrow("created_date")));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        c.close();

        return timeStamp;
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone, the zone getTimeStamp writes
     * in, and returns epoch milliseconds. Any other layout throws ParseException, which the
     * sync-date callers catch.
     */
    public Long setTimeStamp(String date) throws ParseException {

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        formatter.setTimeZone(TimeZone.getDefault());
        Date value = formatter.parse(date);

        return value.getTime();
    }

    /**
     * Upserts one edition row: when a row with this id exists every column below is updated,
     * otherwise a new row is inserted under the server's id.
     */
    public void bookRespons(AllBooks allBooks) {

        SQLiteDatabase dbWrite = this.getReadableDatabase();
        // Only used to test whether the id already exists; the row's values are not read.
        Cursor cursor = dbWrite.rawQuery("select * from " + "book_in_languages" + " where id = " + allBooks.getId() + " ", null);

        ContentValues values = new ContentValues();
        values.put("book_id", allBooks.getBookId());
        values.put("book_jild_no", allBooks.getBookJildNo());
        values.put("language_code", allBooks.getLanguage());
        values.put("writer_id", allBooks.getWriterId());
        values.put("publisher_id", allBooks.getPublisherId());
        values.put("normal_name", allBooks.getNormalName());
        values.put("native_name", allBooks.getNativeName());
        values.put("roman_name", allBooks.getRomanName());
        values.put("description", allBooks.getDescription());
        values.put("reading_type", allBooks.getReadingType());
        values.put("read_count", allBooks.getReadCount());
        values.put("total_pages", allBooks.getTotalPages());
        values.put("isbn_number", allBooks.getIsbnNumber());
        values.put("rating", allBooks.getRating());
        values.put("is_featured", allBooks.getIsFeatured());
        values.put("is_upcoming", allBooks.getIsUpcoming());

        // Dates arrive as epoch milliseconds and are stored as formatted strings, the layout the
        // sync-date queries sort by and setTimeStamp parses.
        values.put("modified_date", getTimeStamp(allBooks.getModifiedDate()));
        values.put("published_date", getTimeStamp(allBooks.getPublishedDate()));
        values.put("created_date", getTimeStamp(allBooks.getCreatedDate()));
        values.put("is_enabled", allBooks.getIsEnabled());
        values.put("recommended_book", allBooks.getRecommendedBook());
        values.put("muharram", allBooks.getMuharram());
        values.put("safar", allBooks.getSafar());
        values.put("rabi_al_awwal", allBooks.getRabiAlAwwal());
        values.put("rabi_al_thani", allBooks.getRabiAlThani());
        values.put("jumada_al_awwal", allBooks.getJumadaAlAwwal());
        values.put("jumada_al_thani", allBooks.getJumadaAlThani());
        values.put("rajab", allBooks.getRajab());
        values.put("shaban", allBooks.getShaban());
        values.put("ramadan", allBooks.getRamadan());
        values.put("shawwal", allBooks.getShawwal());
        values.put("zul_qadah", allBooks.getZul_qadah());
        values.put("zul_hijjah", allBooks.getZul_hijjah());
        values.put("app_id", allBooks.getAppId());


        try {
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

                // "id" is added only in the insert branch, so an update never rewrites the key.
                long rowCount = dbWrite.update("book_in_languages", values, "id = ?", new String[]{String.valueOf(allBooks.getId())});
                Log.d("TAGUPDATE", "" + rowCount);

            } else {
                values.put("id", allBooks.getId());

                // SQLiteDatabase.insert reports a failure by returning -1 rather than throwing, so
                // a failed insert shows as -1 in this log.
                long rowCount = dbWrite.insert("book_in_languages", null, values);
                Log.d("TAGINSERT", "" + rowCount);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

    }


    /**
     * Deleting the pair before inserting it keeps a single (book_id, category_id) row no matter
     * how often the same pair arrives.
     */
    public void bookCategoryRespons(int category_id, int book_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {

            // Returns how many rows were removed; this is 0 the first time a pair arrives.
            long delete_row = db.delete("book_category",
                    "book_id = ? and category_id = ?",
                    new String[]{String.valueOf(book_id), String.valueOf(category_id)});
            Log.d("DELETE_ROW", "" + delete_row);


            values.put("category_id", category_id);
            values.put("book_id", book_id);

            long insert_row = db.insert("book_category", null, values);
            Log.d("INSERT_ROW", "" + insert_row);

        } catch (Exception ex) {
            // Any failure is printed and swallowed, so the caller cannot tell whether the link was
            // stored.
            ex.printStackTrace();
        }

    }

    /**
     * Same upsert pattern as bookRespons, keyed by the category id.
     */
    public void categroyRespons(Category category) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();

        Cursor c = db.rawQuery("select * from category where id= " + category.getId(), null);

        values.put("category_name", category.getCategoryName());
        values.put("show_order", category.getShowOrder());
        values.put("is_enabled", category.getIsEnabled());
        values.put("created_date", getTimeStamp(category.getCreatedDate()));

        // Finding the row means an update of name, order, flag and date; otherwise the id is added
        // and a new row is inserted.
        if (c != null && !c.isClosed() && c.moveToFirst()) {

            db.update("category", values, " id = ? ", new String[]{String.valueOf(category.getId())});
        } else {
            values.put("id", category.getId());
            db.insert("category", null, values);
        }

        c.close();
    }

    /**
     * Same upsert pattern, keyed by personnel id. Writers and publishers both live here, and
     * personnel_role is stored as given.
     */
    public void personnelRespons(Personnel personnel) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from personnel where id= " + personnel.getId(), null);

        ContentValues values = new ContentValues();

        values.put("personnel_name", personnel.getPersonnelName());
        values.put("personnel_role", personnel.getPersonnelRole());
        values.put("show_order", personnel.getShowOrder());
        values.put("is_enabled", personnel.getIsEnabled());
        values.put("created_date", getTimeStamp(personnel.getCreatedDate()));

        if (c != null && !c.isClosed() && c.moveToFirst()) {

            db.update("personnel", values, " id = ? ", new String[]{String.valueOf(personnel.getId())});
        } else {
            values.put("id", personnel.getId());
            db.insert("personnel", null, values);
        }
        c.close();
    }

    /**
     * Keyed by locale rather than a numeric id, with the locale bound as an argument in both the
     * lookup and the update.
     */
    public void languageRespons(Language language) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from languages where locale = ?", new String[]{String.valueOf(language.getLocale())});

        ContentValues values = new ContentValues();

        values.put("normal_name", language.getNormalname());
        values.put("native_name", language.getNativeName());
        values.put("show_order", language.getShowOrder());
        values.put("is_enabled", language.getIsEnabled());
        values.put("created_date", getTimeStamp(language.getCreatedDate()));

        if (c != null && !c.isClosed() && c.moveToFirst()) {

            db.update("languages", values, " locale = ? ", new String[]{language.getLocale()});
        } else {
            // The locale is put into the values only for an insert, so an update keeps the
            // existing key.
            values.put("locale", language.getLocale());
            db.insert("languages", null, values);
        }

        c.close();
    }

    /**
     * Overload for the master book table: upserts unique_name, the enabled flag and created_date
     * by book id.
     */
    public void bookRespons(Book book) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from book where id = " + book.getId(), null);
        ContentValues values = new ContentValues();

        values.put("unique_name", book.getUniqueName());
        values.put("is_enabled", book.getIsEnabled());
        values.put("created_date", getTimeStamp(book.getCreatedDate()));

        if (c != null && !c.isClosed() && c.moveToFirst()) {
            db.update("book", values, " id = ? ", new String[]{String.valueOf(book.getId())});
        } else {
            values.put("id", book.getId());
            db.insert("book", null, values);
        }

        c.close();
    }

    /**
     * Formats in the device's default time zone, the zone setTimeStamp parses in.
     */
    public String getTimeStamp(long time) {

        // No time zone is set, so SimpleDateFormat uses the device's default zone; the same
        // instant formats to different strings on devices set to different zones.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return dateFormat.format(date);

    }

    /**
     * Returns ids of enabled editions modified in the last 15 days, newest first; the cursor is
     * left for the caller to close.
     */
    public Cursor getNewPamphlets() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SQLiteDatabase db = this.getReadableDatabase();
        Calendar calUpdate = Calendar.getInstance();
        String currentDate = simpleDateFormat.format(calUpdate.getTime());
        Date cDate = null;
        try {
            // Formatting and then parsing the current time drops its milliseconds, so both window
            // bounds are whole seconds in the stored layout.
            cDate = simpleDateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calUpdate.setTime(cDate);
        // Steps back 15 calendar days at the same clock time: at 10:00 on day 20 of a month the
        // window opens at 10:00 on day 5.
        calUpdate.add(Calendar.DATE, -15);
        String previousDate = simpleDateFormat.format(calUpdate.getTime());
        // BETWEEN includes both ends, and the comparison is on text, which matches time order only
        // while modified_date keeps the "yyyy-MM-dd HH:mm:ss" layout.
        Cursor cur = db.rawQuery("select id from book_in_languages where modified_date between '" + previousDate + "' and '" + currentDate + "' and is_enabled = 1 order by modified_date DESC", null);
        return cur;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
