/*
 * Holds one download record: two int ids, a language code, a file path, and created and modified
 * dates kept as strings. The constructor sets them together and setters change them one at a time;
 * nothing checks or links the values.
 */
package com.telnero.OnlineIslamicBooks.Model;

public class Downloads {
    int book_in_lang_id;
    int Book_id;
    String lang_code;
    String book_path;
    /**
     * Dates are plain strings with no format enforced, so sorting them as text matches time order
     * only if every writer uses one sortable format.
     */
    String created_date;
    String modified_date;


    public Downloads(int book_in_lang_id, int Book_id, String lang_code, String book_path, String created_date, String modified_date) {
        this.book_in_lang_id = book_in_lang_id;
        this.Book_id = Book_id;
        this.lang_code = lang_code;
        this.book_path = book_path;
        this.created_date = created_date;
        this.modified_date = modified_date;
    }

    public int getBook_in_lang_id() {
        return book_in_lang_id;
    }

    public void setBook_in_lang_id(int book_in_lang_id) {
        this.book_in_lang_id = book_in_lang_id;
    }

    public int getBook_id() {
        return Book_id;
    }

    public void setBook_id(int book_id) {
        // No 'this.' is needed because names are case-sensitive, so the parameter book_id does not
        // shadow the field Book_id.
        Book_id = book_id;
    }

    public String getLang_code() {
        return lang_code;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public String getBook_path() {
        return book_path;
    }

    public void setBook_path(String book_path) {
        this.book_path = book_path;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

}
