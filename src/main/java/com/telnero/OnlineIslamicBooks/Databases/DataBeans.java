/*
 * Holds the table and column names that the database code shares, as constants, so every SQL
 * string uses one spelling. The values must match the CREATE statements in MadaniSQL exactly. For
 * example, AppDBHelper builds its downloads, bookmark and favorites statements from
 * TABLE_DOWNLOADS, TABLE_BOOKMARK and TABLE_FAVORITES.
 */
package com.telnero.OnlineIslamicBooks.Databases;

/**
 * An interface used as a constant holder: every field is implicitly public static final, so code
 * can read them directly or by implementing the interface.
 */
public interface DataBeans {


    //Table names
    String TABLE_BOOK = "book";
    String TABLE_BOOK_IN_LANGUAGE = "book_in_languages";
    String TABLE_PERSONNEL = "personnel";
    String TABLE_PERSONNEL_NATIVE = "personnel_native";
    String TABLE_LANGUAGES = "languages";
    String TABLE_CATEGORY = "category";
    String TABLE_CATEGORY_NATIVE = "category_native";
    String TABLE_BOOK_CATEGORY = "book_category";
    /**
     * The audio-heading constant names the book_online_read_heading table.
     */
    String TABLE_AUDIO_HEADING = "book_online_read_heading";
    String TABLE_DETAIL = "book_detail";
    String TABLE_BOOKMARK = "bookmark";
    String TABLE_FAVORITES = "favorites";
    String TABLE_DOWNLOADS = "downloads";

    //Book columns
    String[] COLOUMN_BOOK = {"id", "book_id", "book_jild_no", "language_code", "writer_id", "publisher_id", "normal_name", "native_name", "roman_name",
            "total_pages", "is_featured", "created_date", "modified_date", "is_enabled", "is_recorded", "total_audio_record"};
    //Personnel
    String[] COLOUMN_PERSONNNEL = {"id", "personnel_name", "show_order", "is_enabled"};
    //Language
    String[] COLOUMN_LANGUAGE = {"locale", "normal_name", "show_order", "is_enabled"};
    //categroy
    String[] COLOUMN_CATEGORY = {"id", "category_name", "show_order", "is_enabled"};
    // headings
    String[] COLOUMN_HEADING = {"id", "book_in_languages_id", "page_number", "roman_heading", "heading", "audio_url", "page_offset",
            "crated_date", "modified_date", "is_enabled"};

    //Book key
    String KEY_BOOK_ID = "id";
    /**
     * The book key constants repeat, one each, the sixteen entries of COLOUMN_BOOK. KEY_BOOK_ID is
     * the row id column, while KEY_BOOK_NO is the separate book_id column.
     */
    String KEY_BOOK_NO = "book_id";
    String KEY_BOOK_JILD = "book_jild_no";
    String KEY_BOOK_LANGUAGE = "language_code";
    String KEY_BOOK_WRITER = "writer_id";
    String KEY_BOOK_PUBLISHER = "publisher_id";

    String KEY_BOOK_NORMAL = "normal_name";
    String KEY_BOOK_NATIVE_NAME = "native_name";
    String KEY_BOOK_ROMAN_NAME = "roman_name";
    String KEY_BOOK_TOTAL_PAGE = "total_pages";
    String KEY_BOOK_RECOMMEDED = "is_featured";
    String KEY_BOOK_CREATED_DATE = "created_date";
    String KEY_BOOK_MODIFIED_DATE = "modified_date";
    String KEY_BOOK_ENABLE = "is_enabled";
    String KEY_BOOK_RECORDED = "is_recorded";
    String KEY_BOOK_TOTAL_AUDIO = "total_audio_record";


    //Peronnnel
    String KEY_PERSONNNEL_ID = "id";
    String KEY_PERSONNNEL_NAME = "personnel_name";
    String KEY_PERSONNNEL_SHOW_ORDER = "show_order";
    String KEY_PERSONNNEL_ENABLE = "is_enabled";

    //Language
    String KEY_LANGUAGE_LOCALE = "locale";
    String KEY_LANGUAGE_NAME = "normal_name";
    String KEY_LANGUAGE_ORDER = "show_order";
    String KEY_LANGUAGE_ENABLE = "is_enabled";

    //category
    String KEY_CATEGORY_ID = "id";
    String KEY_CATEGORY_NAME = "category_name";
    String KEY_CATEGORY_ORDER = "show_order";
    String KEY_CATEGORY_ENABLE = "is_enabled";

    //Headings
    String KEY_HEADING_ID = "id";
    String KEY_HEADING_BOOK_ID = "book_in_languages_id";
    String KEY_HEADING_PAGE = "page_number";
    String KEY_HEADING_ROMAN = "roman_heading";
    String KEY_HEADING_NAME = "heading";
    String KEY_HEADING_AUDIO_URL = "audio_url";
    String KEY_HEADING_PAGE_OFFSET = "page_offset";
    /**
     * crated_date is the exact column name in the heading table's CREATE statement, so this
     * constant must keep that spelling for lookups to find the column.
     */
    String KEY_HEADING_CREATED_DATE = "crated_date";
    String KEY_HEADING_MODIFIED_DATE = "modified_date";
    String KEY_HEADING_ENABLE = "is_enabled";
}
