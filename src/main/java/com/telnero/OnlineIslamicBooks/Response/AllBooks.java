/*
 * Adds a list of integer ids, catagories, to the fields inherited from BookInLanguage; the list
 * stays null until it is set.
 */
package com.telnero.OnlineIslamicBooks.Response;

import java.util.List;

public class AllBooks extends BookInLanguage {
    private List<Integer> catagories;

    public List<Integer> getCatagories() {
        return catagories;
    }

    public void setCatagories(List<Integer> catagories) {
        this.catagories = catagories;
    }
}
