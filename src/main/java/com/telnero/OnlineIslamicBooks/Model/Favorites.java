/*
 * Carries one favorites row as read from the table, set once in the constructor. The row's own id
 * has no getter, so readers get the two book ids, the status and the two date strings.
 */
package com.telnero.OnlineIslamicBooks.Model;

/**
 * One row of the favorites table; status 1 means the book is a favorite.
 */
public class Favorites {
    int id;
    int book_in_lang_id;
    int Book_id;
    int status;
    /**
     * Both dates are kept as the table's strings and are never parsed here.
     */
    String created_date;
    String modified_date;

    public Favorites(int id, int book_in_lang_id, int Book_id, int status, String created_date, String modified_date) {
        this.id = id;
        this.book_in_lang_id = book_in_lang_id;
        this.Book_id = Book_id;
        this.status = status;
        this.created_date = created_date;
        this.modified_date = modified_date;
    }

    public int getBook_in_lang_id() {
        return book_in_lang_id;
    }

    public int getBook_id() {
        return Book_id;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getModified_date() {
        return modified_date;
    }
}
