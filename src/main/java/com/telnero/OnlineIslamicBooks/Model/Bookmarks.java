/*
 * Holds one bookmark as four values: an int id, a path string, a page number and a language code.
 * The constructor sets all four together, and plain getters and setters replace them one at a
 * time.
 */
package com.telnero.OnlineIslamicBooks.Model;

public class Bookmarks {
    /**
     * Fields are package-private, so code in this package can read or change them without the
     * accessors.
     */
    int book_in_lang_id;

    String book_path;

    /**
     * No range check is made, so any int, including 0 or a negative value, is stored as the page.
     */
    int pageno;

    String language_code;

    public Bookmarks(int book_in_lang_id, String book_path, int pageno, String language_code) {
        this.book_in_lang_id = book_in_lang_id;
        this.book_path = book_path;
        this.pageno = pageno;
        this.language_code = language_code;
    }

    public int getBook_in_lang_id() {
        return book_in_lang_id;
    }

    public void setBook_in_lang_id(int book_in_lang_id) {
        this.book_in_lang_id = book_in_lang_id;
    }

    public String getBook_path() {
        return book_path;
    }

    public void setBook_path(String book_path) {
        this.book_path = book_path;
    }

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

}
