/*
 * Keeps the CREATE TABLE statements for the app's schema as string constants. They cover catalog
 * tables for books and their per-language editions, personnel, languages, categories and their
 * native-language names, a book-to-category link table and reading headings. They also cover the
 * user tables for bookmarks, favorites and downloads. The column names here are the ones DataBeans
 * names and AppDBHelper reads and writes. book_category and the heading table declare no primary
 * key, so they can hold duplicate rows, and languages is keyed by its text locale.
 */
package com.telnero.OnlineIslamicBooks.Databases;

/**
 * Only static String constants, each holding one complete CREATE TABLE statement.
 */
public class MadaniSQL {

    /**
     * The base book row holds a unique_name plus enable and date columns. No foreign key is
     * declared from other tables to its id.
     */
    public static final String TABLE_BOOK = "CREATE TABLE book (" +
            "   id  INTEGER NOT NULL," +
            "   unique_name  TEXT NOT NULL," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   created_date  TEXT NOT NULL," +
            "   modified_date  TEXT DEFAULT '2017-03-16 00:00:00'," +
            "   PRIMARY KEY(id) )";
    /**
     * One row per book edition in a language, carrying names, reading details and counters. It
     * also has one integer column per month name, each NOT NULL with default 0, so inserts may
     * leave them out.
     */
    public static final String TABLE_BOOK_IN_LANAGUAGE = "CREATE TABLE book_in_languages (" +
            "   id  INTEGER NOT NULL," +
            "   book_id  INTEGER NOT NULL," +
            "   book_jild_no  INTEGER NOT NULL," +
            "   language_code  TEXT NOT NULL," +
            "   writer_id  INTEGER NOT NULL," +
            "   publisher_id  INTEGER NOT NULL," +
            "   normal_name  TEXT NOT NULL," +
            "   native_name  TEXT NOT NULL," +
            "   roman_name  TEXT," +
            "   description  TEXT," +
            "   reading_type  TEXT NOT NULL," +
            "   read_count  INTEGER NOT NULL DEFAULT 0," +
            "   total_pages  INTEGER DEFAULT 0," +
            "   isbn_number  INTEGER DEFAULT 'N-A'," +
            "   rating  INTEGER DEFAULT 3," +
            "   is_featured  INTEGER NOT NULL DEFAULT 0," +
            "   is_upcoming  INTEGER NOT NULL DEFAULT 0," +
            "   modified_date  TEXT NOT NULL," +
            "   published_date  TEXT," +
            "   created_date  TEXT NOT NULL," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   recommended_book  INTEGER NOT NULL DEFAULT 0," +
            "   muharram  INTEGER NOT NULL DEFAULT 0," +
            "   safar  INTEGER NOT NULL DEFAULT 0," +
            "   rabi_al_awwal  INTEGER NOT NULL DEFAULT 0," +
            "   rabi_al_thani  INTEGER NOT NULL DEFAULT 0," +
            "   jumada_al_awwal  INTEGER NOT NULL DEFAULT 0," +
            "   jumada_al_thani  INTEGER NOT NULL DEFAULT 0," +
            "   rajab  INTEGER NOT NULL DEFAULT 0," +
            "   shaban  INTEGER NOT NULL DEFAULT 0," +
            "   ramadan  INTEGER NOT NULL DEFAULT 0," +
            "   shawwal  INTEGER NOT NULL DEFAULT 0," +
            "   zul_qadah  INTEGER NOT NULL DEFAULT 0," +
            "   zul_hijjah  INTEGER NOT NULL DEFAULT 0," +
            "   app_id  INTEGER," +
            "   PRIMARY KEY(id) )";
    /**
     * personnel_role and show_order both default to 0 when omitted, and names per language are
     * kept in personnel_native under its own id.
     */
    public static final String TABLE_PERSONNEL = "CREATE TABLE personnel (" +
            "   id  INTEGER NOT NULL," +
            "   personnel_name  TEXT NOT NULL," +
            "   personnel_role  INTEGER NOT NULL DEFAULT 0," +
            "   show_order  INTEGER NOT NULL DEFAULT 0," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   created_date  TEXT NOT NULL," +
            "   modified_date  TEXT," +
            "   PRIMARY KEY(id) )";
    // Table Personnel Native Starts
    public static final String TABLE_PERSONNEL_NATIVE = "CREATE TABLE personnel_native (" +
            "   id  INTEGER NOT NULL," +
            "   personnel_id  INTEGER," +
            "   personnel_native_name  TEXT," +
            "   language_code  TEXT NOT NULL," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   created_date  TEXT NOT NULL," +
            "   PRIMARY KEY(id) )";
    // Table Language start
    public static final String TABLE_LANGUAGE = "CREATE TABLE languages (" +
            "   locale  TEXT NOT NULL UNIQUE," +
            "   native_name  TEXT NOT NULL UNIQUE," +
            "   normal_name  TEXT," +
            "   show_order  INTEGER NOT NULL DEFAULT 0," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   created_date  TEXT NOT NULL," +
            "   modified_date  TEXT," +
            "   PRIMARY KEY(locale) )";
    // Table Category starts
    public static final String TABLE_CATEGORY = "CREATE TABLE category (" +
            "   id  INTEGER NOT NULL," +
            "   category_name  TEXT NOT NULL," +
            "   show_order  INTEGER NOT NULL DEFAULT 0," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   created_date  TEXT NOT NULL," +
            "   modified_date  TEXT DEFAULT '2017-03-16 00:00:00'," +
            "   PRIMARY KEY(id) )";
    // Table Category native starts
    public static final String TABLE_CATEGORY_NATIVE = "CREATE TABLE category_native (" +
            "   id  INTEGER NOT NULL," +
            "   category_id  INTEGER NOT NULL," +
            "   category_native_name  TEXT," +
            "   language_code  TEXT NOT NULL," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   created_date  TEXT NOT NULL," +
            "   PRIMARY KEY(id) )";
    // Table Book_Category starts
    public static final String TABLE_BOOK_CATEGORY = "CREATE TABLE book_category (" +
            "   category_id  INTEGER NOT NULL," +
            "   book_id  INTEGER NOT NULL" +
            " )";
    // Table Heading starts
    public static final String TABLE_HEADING_BOOK = "CREATE TABLE book_online_read_heading (" +
            "   id  INTEGER NOT NULL," +
            "   book_in_languages_id  TEXT NOT NULL," +
            "   page_number  INTEGER DEFAULT 0," +
            "   heading  TEXT ," +
            "   roman_heading  TEXT ," +
            "   audio_url  TEXT ," +
            "   is_enabled  INTEGER NOT NULL DEFAULT 1," +
            "   page_offset  INTEGER DEFAULT 0," +
            "   crated_date  TEXT DEFAULT '2019-12-12 00:00:00'," +
            "   modified_date  TEXT DEFAULT '2019-12-12 00:00:00'" +
            " )";

    /**
     * Bookmark ids are AUTOINCREMENT, so they are never reused, and ordering by id DESC lists the
     * newest first. page_no has TEXT affinity, so SQLite converts a bare numeric literal compared
     * with it to text: page_no = 5 matches a stored '5'. No column is unique, so duplicate
     * bookmarks can exist.
     */
    public static final String TABLE_BOOKMARKS = "CREATE TABLE bookmark (" +
            "   id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "   book_id  INTEGER NOT NULL," +
            "   book_path  TEXT NOT NULL," +
            "   page_no  TEXT NOT NULL," +
            "   language_code  INTEGER NOT NULL" +
            " )";


    /**
     * book_langauage_id is UNIQUE, so each edition has at most one favorite row, though SQLite
     * still allows several NULLs in a UNIQUE column. A book_status of 1 is what getFavorites()
     * lists.
     */
    public static final String TABLE_FAVORITES = "CREATE TABLE favorites (" +
            "   id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "   book_langauage_id  INTEGER UNIQUE," +
            "   book_id  INTEGER," +
            "   book_status  INTEGER," +
            "   create_date  TEXT," +
            "   modified_date  TEXT" +
            " )";

    /**
     * book_language_id is UNIQUE, so one edition has a single download row whatever its kind, and
     * deleting by that id removes at most one row.
     */
    public static final String TABLE_DOWNLOADS = "CREATE TABLE downloads (" +
            "   id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "   book_language_id  INTEGER UNIQUE," +
            "   book_id  INTEGER," +
            "   lang_code  TEXT," +
            "   book_path  TEXT," +
            "   created_date  TEXT," +
            "   modified_date  TEXT" +
            " )";
}
