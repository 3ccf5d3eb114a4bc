/*
 * Wraps a list of AllBooks under the field books, which stays null until it is set.
 */
package com.telnero.OnlineIslamicBooks.Response;

import java.util.List;

public class AllBooksResponse {
    private List<AllBooks> books;

    public List<AllBooks> getBooks() {
        return books;
    }

    public void setBooks(List<AllBooks> books) {
        this.books = books;
    }
}
