package com.telnero.OnlineIslamicBooks.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Response.AllBooks;
import com.telnero.OnlineIslamicBooks.Response.Book;
import com.telnero.OnlineIslamicBooks.Response.BookInLanguage;
import com.telnero.OnlineIslamicBooks.Response.BookOnlineReadHeadingResponse;
import com.telnero.OnlineIslamicBooks.Response.Category;
import com.telnero.OnlineIslamicBooks.Response.Language;
import com.telnero.OnlineIslamicBooks.Response.Personnel;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Database helper for querying local SQLite book data.
 */
public class DatabaseHelper extends SQLiteAssetHelper {

    /**
     * Singleton instance.
     * */
    private static DatabaseHelper helper;

    /**
     * Instance context to access database.
     * */
    private Context context;

    /**
     * Database name.
     * */
    private static final String DBNAME = "server_side_books_data.db";


    /**
     * Get instance of Database Helper.
     * @param context is the context where Database Helper is called from.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
       // Only the first caller's context is kept; later calls get the same instance whatever
       // context they pass.
       if(helper==null){
           helper = new DatabaseHelper(context);
       }
        return helper;
    }

    /**
     * Private constructor to avoid direct access.
     * @param mContext context used to open the database.
     * */
    private DatabaseHelper(Context mContext) {

        super(mContext, DBNAME, null, 1);
        this.context = mContext;
        // With forced upgrade set, raising the version passed to the superclass makes
        // SQLiteAssetHelper replace the installed database with the bundled asset copy, so rows
        // written by the upsert methods below do not survive such a version bump.
        setForcedUpgrade();
    }

    /**
     * Get id and language code of Book from database of selected booklet.
     * @return String of id and locale.
     * @param id is selected id of booklet.
     * @param location is the normal name of the selected language.
     */
    public String getBookInLanguageId(int id, String location) {
        SQLiteDatabase db = this.getReadableDatabase();
        BookInLanguage info = new BookInLanguage();
        String query = "select id,language_code from book_in_languages b inner join languages v on  b.language_code = v.locale  where v.normal_name = ? and b.book_id = " + id;
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(location)});

        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {

            int bookInLanguageId = cursor.getInt(cursor
                    .getColumnIndexOrThrow("id"));
            String languageCode = cursor.getString(cursor
                    .getColumnIndexOrThrow("language_code"));
            // The result joins the id and the locale with a dash, for example id 42 with locale
            // "ab" gives "42-ab"; null is returned when no enabled language with that normal name
            // has this book.
            return bookInLanguageId + "-" + languageCode;

        }

        return null;
    }

    /**
     * Get BookInLanguage Object from book using id.
     * @return BookInLanguage Object.
     */
    public BookInLanguage getBook(int bookInLanguageId) {
        SQLiteDatabase db = this.getReadableDatabase();
        BookInLanguage info = new BookInLanguage();
        String where = "is_enabled = 1"
                + " and  id = " + bookInLanguageId;
        Cursor cursor = db.query("book_in_languages",
                DataBeans.COLOUMN_BOOK, where, null, null, null, null,
                null);
        // With no enabled row, the returned object is the empty one built above, never null.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            info.setIsRecorded(cursor.getInt(cursor
                    .getColumnIndexOrThrow("is_recorded"))).setTotalRecord(cursor.getInt(cursor
                    .getColumnIndexOrThrow("total_audio_record"))).setNativeName(cursor.getString(cursor
                    .getColumnIndexOrThrow("native_name"))).setId(cursor.getInt(cursor
                    .getColumnIndexOrThrow("id")));

        }
        cursor.close();
        return info;
    }


    /**
     * Get cursor of all data of selected booklet.
     * @param id is selected id of booklet.
     * @return Cursor.
     */
    public Cursor bookDataForFavorite(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select book_in_languages.id,book_in_languages.book_id"
                + ",book_in_languages.book_jild_no,book_in_languages.total_pages"
                + ",book_in_languages.created_date,book_in_languages.normal_name,book_in_languages.language_code"
                + ",book_in_languages.publisher_id,book_in_languages.isbn_number  from book_in_languages " + " where book_in_languages.is_enabled = 1 and book_in_languages.id= "
                + id;
        Cursor cursor = db.rawQuery(query, null);
        // The caller owns the returned cursor and must close it; the same holds for every method
        // here that returns a Cursor.
        return cursor;
    }


    /**
     * Get List of BookOnlineReadHeadingResponse from database that is already or previously downloaded.
     * @return List<BookOnlineReadHeadingResponse>.
     */
    public List<BookOnlineReadHeadingResponse> getAudio(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<BookOnlineReadHeadingResponse> list = new ArrayList<>();
        String where = "is_enabled = 1"
                + " and  book_in_languages_id = " + id;
        Cursor cursor = db.query("book_online_read_heading",
                DataBeans.COLOUMN_HEADING, where, null, null, null, "page_number ASC",
                null);
        // Rows come back in ascending page order; an empty list means no enabled headings are
        // stored for this book.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                BookOnlineReadHeadingResponse info = new BookOnlineReadHeadingResponse();
                info.setId(cursor.getInt(cursor
                        .getColumnIndexOrThrow("id")));
                info.setHeading(cursor.getString(cursor
                        .getColumnIndexOrThrow("heading")));

                info.setAudioUrl(cursor.getString(cursor
                        .getColumnIndexOrThrow("audio_url")));
                info.setPageNumber(cursor.getInt(cursor
                        .getColumnIndexOrThrow("page_number")));
                list.add(info);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Get cursor of all detail of selected booklet.
     * @param idbook is selected id of booklet.
     * @return cursor
     */
    public Cursor getBookDetail(int idbook) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select id,book_id,book_jild_no,normal_name,native_name," +
                "language_code,created_date,total_pages,writer_id,publisher_id,isbn_number,is_recorded" +
                " from book_in_languages where id="
                + idbook;
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Get cursor of all detail of selected booklet.
     * @param idbook is selected id of booklet.
     * @param location is the selected locale of booklet.
     * @return cursor
     */
    public Cursor getBookDetail(int idbook, String location) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select id,book_id,book_jild_no,normal_name,native_name,language_code,created_date," +
                "total_pages,writer_id,publisher_id,isbn_number" +
                " from book_in_languages where id="
                + idbook + " and language_code=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(location)});
        return cursor;
    }

    /**
     * Get cursor for the name of the given writer.
     * @param writerId is the personnel id of the writer.
     * @return cursor.
     */
    public Cursor getBookWriter(int writerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select personnel_name from personnel where personnel.id="
                + writerId;
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Get cursor for the name of the given publisher.
     * @param publisherId is the personnel id of the publisher.
     * @return cursor.
     */
    public Cursor getBookPublisher(int publisherId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select personnel_name from personnel where personnel.id="
                + publisherId;
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Get cursor for of selected booklet category.
     * @param idbook is selected id of booklet.
     * @return cursor.
     */
    public Cursor getBookCategory(int idbook) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The subquery compared with = yields a single category_id, so a book linked to several
        // categories reports only one of them; a book with none gives an empty cursor.
        String query = "select category.category_name from category" + " where  category.id =(select book_category.category_id from book_category where book_category.book_id="
                + idbook + ")";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Get cursor for language of given locale.
     * @param locale language code.
     * @return cursor.
     */
    public Cursor getBookLangauges(String locale) {

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select normal_name from languages" + " where locale = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(locale)});
        return cursor;
    }

    /**
     * Get cursor for languages of booklet of selected booklet.
     * @param bookId is selected id of booklet.
     * @return cursor.
     */
    public Cursor getBookLangauges(int bookId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Distinct lists each language name once even when a book has several rows in the same
        // language.
        String query = "select Distinct l.normal_name from book_in_languages b inner join languages l on b.language_code=l.locale where b.book_id = " + bookId;
        return db.rawQuery(query, null);

    }

    /**
     * Get language name of book.
     * @param id is selected id of booklet.
     * @return language.
     */
    public String getLaguagesOfBook(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select normal_name from languages" + " where locale = (select language_code from book_in_languages where id = " + id + " )";
        Cursor cursor = db.rawQuery(query, null);
        String language = null;
        // Every row overwrites the previous value, so the last row wins; null means the book or
        // its language was not found.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                language = cursor.getString(cursor
                        .getColumnIndexOrThrow("normal_name"));

            } while (cursor.moveToNext());
        }
        return language;

    }

    /**
     * Get cursor for recommended books.
     * @return cursor.
     */
    public Cursor getRecommed() {
        SQLiteDatabase db = this.getReadableDatabase();

        // The inner join drops any book whose language_code has no row in languages.
        String query = "select book_in_languages.id,book_in_languages.book_id,book_in_languages.book_jild_no," +
                "book_in_languages.normal_name,languages.native_name from book_in_languages " +
                "inner join languages on book_in_languages.language_code=languages.locale " +
                "where book_in_languages.is_enabled = 1 and " +
                " book_in_languages.recommended_book = 1 ";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;

    }

    /**
     * Get cursor for all books.
     * @return cursor.
     */
    public Cursor getAllbooks() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select book_in_languages.id,book_in_languages.book_id,book_in_languages.book_jild_no,book_in_languages.normal_name,languages.native_name" +
                " from book_in_languages inner join languages on book_in_languages.language_code=languages.locale " +
                "where book_in_languages.is_enabled = 1 ";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;

    }

    /**
     * Get cursor for all category.
     * @return cursor.
     */
    public Cursor getCategroy() {
        SQLiteDatabase db = this.getReadableDatabase();

        // At most 10 enabled categories are returned, lowest show_order first.
        String query = "SELECT * FROM " + "category" + " WHERE " + "is_enabled" + " = " + 1 + " ORDER BY " + "show_order" + " LIMIT 10" + " ";
        Cursor cursor = db.rawQuery(query, null);

        return cursor;

    }

    /**
     * Get cursor for writer.
     * @return cursor.
     */
    public Cursor getWriter() {
        SQLiteDatabase db = this.getReadableDatabase();

        // All enabled personnel are returned, ordered by show_order with no limit.
        String query = "SELECT * FROM " + "personnel" + " WHERE " + "is_enabled" + " = " + 1 + " ORDER BY " + "show_order" + " " + "";
        Cursor cursor = db.rawQuery(query, null);

        return cursor;

    }

    /**
     * Get cursor for the given writer.
     * @return cursor.
     */
    public Cursor getWriter(String writer) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM personnel WHERE is_enabled = 1" + " and personnel_name" + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(writer)});

        return cursor;

    }


    /**
     * Get cursor for the book url for given id.
     * @param id is selected id of book.
     * @return cursor.
     */
    public Cursor getBookUrl(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM book_in_languages where is_enabled = 1 and id= "
                + id;

        Cursor cursor = db.rawQuery(query, null);

        return cursor;

    }

    /**
     * Get cursor for the url of booklet image of given id.
     * @param id is selected id of book.
     * @return cursor.
     */
    public Cursor getBookimag(int id) {
        SQLiteDatabase db = this.getReadableDatabase();


        String query = "SELECT * FROM " + "book_in_languages" + " where is_enabled = 1 and " + "id" + "= " + id;

        Cursor cursor1 = db.rawQuery(query, null);

        return cursor1;
    }

    /**
     * Get String for the url of booklet image of given id.
     * @param id is selected id of book.
     * @return String url.
     */
    public String getBookCover(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM book_in_languages where id= '" + id + "'"
                + " and is_enabled = 1 ";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Columns 3 and 19 hold the language code and the date whose year is part of the path
                String imgUrl = Constants.BOOK_COVER
                        + cursor.getString(3)
                        + "/"
                        + String.valueOf(cursor.getString(19)).substring(0, 4)
                        + "/" + cursor.getInt(1) + "/" + "bt"
                        + cursor.getInt(1) + ".jpg";

                return imgUrl;
            }

        } catch (Exception e) {

            e.printStackTrace();

            // Any failure while reading the row gives "" rather than null; the finally block still
            // closes the cursor.
            return "";

        } finally {

            if (cursor != null)
                cursor.close();
        }
        // Also "" when no enabled row has this id, so callers only need to check for an empty
        // string.
        return "";
    }

    /**
     * Get cursor for the languages.
     * @return cursor.
     */
    public Cursor getLanguages() {

        SQLiteDatabase db = this.getReadableDatabase();

        // Only enabled languages, lowest show_order first.
        String query = "SELECT * FROM languages WHERE is_enabled = 1 ORDER BY show_order ";

        Cursor cursor = db.rawQuery(query, null);

        return cursor;

    }

    /**
     * Get cursor for the given language.
     * @return cursor.
     */
    public Cursor getLanguages(String location) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM languages WHERE native_name = ? and is_enabled = 1 ORDER BY show_order ";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(location)});

        return cursor;

    }

    /**
     * Get booklet name suggestions for the given keyword.
     * @return array of booklet names.
     */
    public String[] getBookSugestions(String text) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "" + "select  normal_name  from book_in_languages"
                + " where ( native_name like ?"
                + " or normal_name like ?" + " or "
                + " roman_name like ?)"

                + "" + " and book_in_languages.is_enabled = 1 group by "
                + "normal_name ";
        // The first pattern matches the keyword anywhere in native_name; in normal_name and
        // roman_name the keyword must come right after a space, so a name that starts with the
        // keyword is not matched by those clauses.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + text + "%", "% " + text + "%", "% " + text + "%"});
        // The array is sized to the grouped row count, so each distinct normal_name appears once,
        // and no match gives an empty array, not null.
        String[] data = new String[cursor.getCount()];
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int count = 0;
            do {
                String book_name = cursor.getString(cursor
                        .getColumnIndexOrThrow("normal_name"));
                data[count] = book_name;
                count++;
            } while (cursor.moveToNext());
        }
        cursor.close();

        return data;

    }

    /**
     * Get cursor of the enabled books whose native, normal or roman name contains the keyword.
     * @return cursor of id, book_name and language_name.
     */
    public Cursor getSearchBooks(String text) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Every row that getBookSugestions matches for the keyword is matched here too.
        String query = "select book_in_languages.id,book_in_languages.native_name as book_name,languages.native_name as language_name from book_in_languages "
                + "inner join languages on book_in_languages.language_code=languages.locale"
                + " where ( book_in_languages.native_name like ?"
                + " or book_in_languages.normal_name like ?"
                + " or book_in_languages.roman_name like ?)"
                + " and book_in_languages.is_enabled = 1 ";
        Cursor cursor = db.rawQuery(query, new String[]{"%" + text + "%", "%" + text + "%", "%" + text + "%"});
        return cursor;

    }


    /**
     * Get cursor for the booklet.
     * @return cursor.
     */
    public Cursor getBooks() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns at most 20 rows, with no filter and no ordering.
        String query = "select * from "
                + "book" + " LIMIT " + "" + 20 + " " + "";

        Cursor cursor = db.rawQuery(query, null);

        return cursor;

    }

    /**
     * Get cursor for all books in languages
     * @return cursor
     */
    public Cursor getBooksInLanguages() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Every filter is a fixed value in the query, so the result does not depend on any
        // argument.
        String query = "select * from book_in_languages where book_in_languages.is_enabled = 1 and writer_id = 2 and publisher_id=17 and language_code='ur' LIMIT 20 ";

        Cursor cursor = db.rawQuery(query, null);

        return cursor;

    }

    /**
     * Get cursor for the given query
     * @return Cursor.
     */
    public Cursor getDataFromQuery(String query) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The text is run exactly as given with no bound arguments, so the caller must supply
        // complete SQL.
        Cursor cursor = db.rawQuery(query, null);

        return cursor;
    }


    /**
     * Get cursor of all detail of selected booklet.
     * @param id is selected id of booklet.
     * @return Cursor.
     */
    public Cursor bookData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // All joins are inner joins, so the row is dropped when the language, the writer or the
        // category link is missing, and a book in several categories yields one row per category.
        String query = "select book_in_languages.id,book_in_languages.book_id"
                + ",book_in_languages.book_jild_no,book_in_languages.total_pages"
                + ",book_in_languages.created_date,book_in_languages.normal_name,book_in_languages.language_code"
                + ",book_in_languages.publisher_id,book_in_languages.isbn_number  "
                + ",languages.native_name  ,personnel.personnel_name ,category.category_name "
                + " from book_in_languages  inner join languages on book_in_languages.language_code=languages.locale "
                + "inner join personnel on personnel.id=book_in_languages.writer_id "
                + " inner join book_category on book_category.book_id=book_in_languages.book_id inner join category on book_category.category_id=category.id  "
                + "where book_in_languages.is_enabled = 1 and book_in_languages.id= "
                + id;
        Cursor cursor = db.rawQuery(query, null);

        return cursor;
    }

    /**
     * Update data of response of books in the database.
     * @param book Response of books.
     */
    public void bookRespons(AllBooks book) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select * from book_in_languages where id= "
                                + book.getId(), null);
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookId());
        values.put("book_jild_no", book.getBookJildNo());
        values.put("language_code", book.getLanguage());
        values.put("writer_id", book.getWriterId());
        values.put("publisher_id", book.getPublisherId());
        values.put("normal_name", book.getNormalName());
        values.put("native_name", book.getNativeName());
        values.put("roman_name", book.getRomanName());
        values.put("description", book.getDescription());
        values.put("reading_type", book.getReadingType());
        values.put("read_count", book.getReadCount());
        values.put("total_pages", book.getTotalPages());
        values.put("isbn_number", book.getIsbnNumber());
        values.put("rating", book.getRating());
        values.put("is_featured", book.getIsFeatured());
        values.put("is_upcoming", book.getIsUpcoming());
        // Dates arrive as epoch milliseconds and are stored as "yyyy-MM-dd HH:mm:ss" text in the
        // default time zone, the layout the sorting and parsing code in this class relies on.
        values.put("modified_date", getTimeStamp(book.getModifiedDate()));
        values.put("published_date", getTimeStamp(book.getPublishedDate()));
        values.put("created_date", getTimeStamp(book.getCreatedDate()));
        values.put("is_enabled", book.getIsEnabled());
        values.put("recommended_book", book.getRecommendedBook());
        values.put("muharram", book.getMuharram());
        values.put("safar", book.getSafar());
        values.put("rabi_al_awwal", book.getRabiAlAwwal());
        values.put("rabi_al_thani", book.getRabiAlThani());
        values.put("jumada_al_awwal", book.getJumadaAlAwwal());
        values.put("jumada_al_thani", book.getJumadaAlThani());
        values.put("rajab", book.getRajab());
        values.put("shaban", book.getShaban());
        values.put("ramadan", book.getRamadan());
        values.put("shawwal", book.getShawwal());
        values.put("zul_qadah", book.getZul_qadah());
        values.put("zul_hijjah", book.getZul_hijjah());
        values.put("app_id", book.getAppId());
        values.put("is_recorded", book.getIsRecorded());
        values.put("order_By", book.getOrderBy());

        try {
            // A row with the same id decides between update and insert; the id is only put into
            // the values on insert, so an update never rewrites the key.
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                db.update("book_in_languages",
                        values,
                        "id = ?",
                        new String[]{String.valueOf(book.getId())});

            } else {
                values.put("id", book.getId());
                db.insert("book_in_languages", null, values);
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
     * Insert data of response of category of books in the database.
     * @param category_id is the id of the category.
     * @param book_id is the id of the booklet.
     */
    public void bookCategoryRespons(int category_id, int book_id) {
        long a = 0;
        long b = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Deleting the pair first keeps one row per book and category pair when the same link is
        // sent again; both counts are only logged.
        a = db.delete("book_category",
                " book_id = ? and category_id = ?",
                new String[]{String.valueOf(book_id), String.valueOf(category_id)});
        Log.d("DELETE_ROW", a + "");

        values.put("category_id", category_id);
        values.put("book_id", book_id);
        b = db.insert("book_category", null, values);
        Log.d("INSERT_ROW", b + "");
    }


    /**
     * Update data of response of category of books in the database.
     * @param category Category response of books.
     */
    public void categroyRespons(Category category) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select * from category where id= "
                                + category.getId(), null);
        ContentValues values = new ContentValues();
        values.put("category_name", category.getCategoryName());
        values.put("show_order", category.getShowOrder());
        values.put("is_enabled", category.getIsEnabled());
        values.put("created_date",getTimeStamp(category.getCreatedDate()));
        values.put("applicationInfo_Id",category.getApplicationInfo_Id());
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            db.update("category",
                    values,
                    " id = ? ",
                    new String[]{String.valueOf(category.getId())});

        } else {
            values.put("id", category.getId());
            db.insert("category", null, values);

        }

    }

    /**
     * Insert an audio heading of the booklet of given id.
     * @param onlineReadHeadingResponse Response of booklet audios.
     * @param id id of booklet.
     * @param pageOffset page offset stored with the heading.
     */
    public void addAudioResponse(BookOnlineReadHeadingResponse onlineReadHeadingResponse, int id, int pageOffset) {
        SQLiteDatabase db = this.getReadableDatabase();
        long i = 0;
        ContentValues values = new ContentValues();
        values.put("book_in_languages_id", id);
        values.put("page_number", onlineReadHeadingResponse.getPageNumber());
        values.put("heading", onlineReadHeadingResponse.getHeading());
        values.put("roman_heading", "");
        values.put("audio_url", onlineReadHeadingResponse.getAudioUrl());
        values.put("is_enabled", onlineReadHeadingResponse.getIsEnabled());
        values.put("page_offset", pageOffset);
        values.put("crated_date", getTimeStamp(onlineReadHeadingResponse
                .getCratedDate()));
        values.put("modified_date",
                getTimeStamp(onlineReadHeadingResponse
                        .getModifiedDate()));
        // The heading keeps the id from the response; an insert that conflicts on that id is
        // reported by SQLiteDatabase.insert as -1 and the row is not replaced.
        values.put("id", onlineReadHeadingResponse.getId());
        try {
            // This method always inserts; changing an existing heading goes through
            // updateAudioResponse.
            i = db.insert("book_online_read_heading", null, values);
            Log.d("Audio", "Update row :" + i);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Check whether audios are added to the database or not.
     * @param bookInLanguageId id of book in language.
     * @param headingId id of heading.
     * @return boolean value.
     */
    public boolean isAudioAdd(int bookInLanguageId, int headingId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "is_enabled = 1"
                + " and  book_in_languages_id = " + bookInLanguageId + " and id = " + headingId;

        Cursor cursor = db.query("book_online_read_heading",
                DataBeans.COLOUMN_HEADING, where, null, null, null, null,
                null);
        // True as soon as one enabled heading row matches; the number of headings is not compared.
        if (cursor != null && cursor.getCount() > 0) {
            return true;
        }
        return false;

    }

    /**
     * Update Audio of booklet Response of books in the database.
     * @param onlineReadHeadingResponse Response of heading of books audios.
     * @param id id of book in language.
     */
    public void updateAudioResponse(BookOnlineReadHeadingResponse onlineReadHeadingResponse, int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_in_languages_id", id);
        values.put("page_number", onlineReadHeadingResponse.getPageNumber());
        values.put("heading", onlineReadHeadingResponse.getHeading());
        values.put("audio_url", onlineReadHeadingResponse.getAudioUrl());
        values.put("is_enabled", onlineReadHeadingResponse.getIsEnabled());
        values.put("modified_date",
                getTimeStamp(onlineReadHeadingResponse
                        .getModifiedDate()));
        try {
            // Matched on the heading id only; the book id and page offset of the row are not used
            // to find it, and page_offset is left as stored.
            db.update("book_online_read_heading",
                    values,
                    " id = ? ",
                    new String[]{String.valueOf(onlineReadHeadingResponse
                            .getId())});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    /**
     * Update number of records of booklet audios.
     * @param id is the id of Booklet.
     * @param total is the total number of audio records.
     * @return long value
     */
    public long bookAudioRecordUpdate(int id, int total) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("total_audio_record", total);
        long a = 0;
        // Returns the number of rows changed, so 0 means no book_in_languages row has this id.
        a = db.update("book_in_languages",
                values,
                " id = ? ",
                new String[]{String.valueOf(id)});
        return a;

    }

    /**
     * Get the latest modified time of the booklet audios.
     * @param id is the id of booklet.
     * @return long value
     */
    public long audioDataAndTime(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        BookInLanguage bookInLanguage = new BookInLanguage();
        String where = "is_enabled = 1"
                + " and  book_in_languages_id = " + id;
        // Ordering on the text column gives the newest time first because "yyyy-MM-dd HH:mm:ss"
        // sorts the same way as a string and as a time; the limit of 1 keeps only that row.
        Cursor cursor = db.query("book_online_read_heading",
                DataBeans.COLOUMN_HEADING, where, null, null, null,
                "modified_date DESC", " 1");
        long a = 0;
        if (cursor != null && cursor.moveToFirst()) {

            String ref = cursor.getString(cursor
                    .getColumnIndexOrThrow("modified_date"));
            if (ref != null) {
                try {
                    a = setTimeStamp(ref);
                } catch (ParseException e) {

                    e.printStackTrace();
                }
            }
        }

        // 0 means no enabled heading exists or its time could not be parsed; callers cannot tell
        // these apart.
        return a;

    }

    /**
     * Get max page offset stored for the booklet audios.
     * @param id is the id of booklet.
     * @return int value.
     */
    public int audioPageOffset(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        BookInLanguage bookInLanguage = new BookInLanguage();
        String where = "is_enabled = 1"
                + " and  book_in_languages_id = " + id;
        // Highest offset first and limited to one row, so this reads the largest stored
        // page_offset; 0 when there are no enabled headings.
        Cursor cursor = db.query("book_online_read_heading",
                DataBeans.COLOUMN_HEADING, where, null, null, null,
                "page_offset DESC", " 1");
        int a = 0;
        if (cursor != null && cursor.moveToFirst()) {

            a = cursor.getInt(cursor
                    .getColumnIndexOrThrow("page_offset"));

        }

        return a;

    }

    /**
     * Update data of response of personnel of booklet in the database.
     * @param people Personnel object.
     */
    public void personnelRespons(Personnel people) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select * from personnel where id= "
                                + people.getId(), null);
        ContentValues values = new ContentValues();
        values.put("personnel_name", people.getPersonnelName());
        values.put("personnel_role", people.getPersonnelRole());
        values.put("show_order", people.getShowOrder());
        values.put("is_enabled", people.getIsEnabled());
        values.put("created_date", getTimeStamp(people.getCreatedDate()));
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            db.update("personnel",
                    values,
                    " id = ? ",
                    new String[]{String.valueOf(people.getId())});
        } else {
            values.put("id", people.getId());
            db.insert("personnel", null, values);
        }

    }


    /**
     * Update data of response of language of booklet in the database.
     * @param language Language object.
     */
    public void languageRespons(Language language) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select * from languages where locale = ?",
                        new String[]{String.valueOf(language.getLocale())});

        ContentValues values = new ContentValues();
        values.put("normal_name", language.getNormalname());
        values.put("native_name", language.getNativeName());
        values.put("show_order", language.getShowOrder());
        values.put("is_enabled", language.getIsEnabled());
        values.put("created_date", getTimeStamp(language.getCreatedDate()));
        // Languages are keyed by locale rather than by a numeric id, so the locale is both the
        // lookup and, on insert, the stored key.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            db.update("languages",
                    values,
                    " locale = ? ",
                    new String[]{language.getLocale()});

        } else {
            values.put("locale", language.getLocale());
            db.insert("languages", null, values);
        }

    }


    /**
     * Update data of response of booklet in the database.
     * @param book Book object.
     */
    public void bookRespons(Book book) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Any row with this id counts as existing, so a disabled row is updated, and enabled
        // again when the server says so.
        Cursor cursor = db
                .rawQuery(
                        "select * from book where id = " + book.getId(), null);
        ContentValues values = new ContentValues();
        values.put("unique_name", book.getUniqueName());
        values.put("is_enabled", book.getIsEnabled());
        values.put("created_date", getTimeStamp(book.getCreatedDate()));
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            db.update("book",
                    values,
                    " id = ? ",
                    new String[]{String.valueOf(book.getId())});

        } else {
            values.put("id", book.getId());
            db.insert("book", null, values);

        }

    }

    /**
     * Convert String into TimeStamp
     * @param date String value
     * @return Long value
     */
    public Long setTimeStamp(String date) throws ParseException {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; parsing
        // uses the default time zone, and text in another layout throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(date).getTime();
    }

    /**
     * Get String from time
     * @param time long value.
     * @return String value.
     */
    public String getTimeStamp(long time) {
        // Whole seconds only, so a round trip through setTimeStamp loses the milliseconds: a time
        // of 1500 ms comes back as 1000 ms.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }


    /**
     * Get Max time for which the books has been updated.
     * @return max time.
     */
    public long getSyncDateAllBooks() {
        SQLiteDatabase db = this.getReadableDatabase();

        // The newest row comes first only because the stored "yyyy-MM-dd HH:mm:ss" text sorts in
        // time order; storing another format here would change which row is picked.
        String query = " select modified_date from book_in_languages where is_enabled = 1 order by modified_date DESC LIMIT 1 ";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            String time = cursor.getString(cursor
                    .getColumnIndexOrThrow("modified_date"));
            try {
                return setTimeStamp(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // 0 is returned both for an empty table and for a value that cannot be parsed.
        return 0;

    }

    /**
     * Get time for which master data is updated.
     * @return always 0.
     */
    public long getSyncDateAllMaster() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Boolean ref = settings.getBoolean("FIRSTRUN", true);
        SharedPreferences.Editor editor = settings.edit();
        Log.d("SYNCDATE", "0");
        // The result is always 0, whatever the stored preference holds.
        return 0;

    }

    /**
     * Get Cursor for books modified in the last 15 days.
     * @return cursor.
     */
    public Cursor getNewBook() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        SQLiteDatabase db = this.getReadableDatabase();
        String date = dateFormat.format(cal.getTime());
        Date d = null;
        try {
            // Formatting and parsing back drops the milliseconds, so the window ends on a whole
            // second that matches the precision of the stored text.
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(d);
        // Calendar.DATE handles month and year boundaries, so the window always spans 15 calendar
        // days back from now, in the default time zone.
        cal.add(Calendar.DATE, -15);
        Date startDate = cal.getTime();
        String start = dateFormat.format(startDate);
        // BETWEEN includes both ends and compares the values as text, which only matches time
        // order while modified_date keeps the "yyyy-MM-dd HH:mm:ss" layout.
        Cursor cursor = db.rawQuery("select id from book_in_languages"
                        + " where modified_date between '" + start + "' and '"
                        + date + "'" + " and is_enabled = 1"
                        + " order by modified_date ASC"
                , null);
        return cursor;

    }

    /**
     * Get booklet name from id.
     * @param id id of booklet in language.
     * @return String.
     */
    public String getBookletName(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select normal_name,language_code from book_in_languages where id = "
                + id;

        String normalName = null;
        Cursor cursor = db.rawQuery(query, null);
        // null when no row has this id; disabled books are still found because is_enabled is not
        // checked.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            normalName = cursor.getString(cursor
                    .getColumnIndexOrThrow("normal_name"));
        }
        return normalName;
    }

    /**
     * Nothing runs here; with forced upgrade enabled in the constructor, a version change is
     * handled by copying the asset database, not by migrating the existing one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
