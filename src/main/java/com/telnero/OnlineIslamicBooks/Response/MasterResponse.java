/*
 * Holds the parsed master data in four lists that have only getters. Since nothing here sets them,
 * they are filled by field access during parsing and must be null-checked before use.
 */
package com.telnero.OnlineIslamicBooks.Response;

import java.util.List;

/**
 * Wraps the allmaster answer; each list is null when its key was absent.
 */
public class MasterResponse {
    private List<Category> categories;
    private List<Personnel> personnel;
    private List<Language> languages;
    private List<Book> books;

    public List<Category> getCategories() {
        return categories;
    }

    public List<Personnel> getPersonnel() {
        return personnel;
    }

    public List<Language> getLanguages() {
        return languages;
    }

    public List<Book> getBooks() {
        return books;
    }
}
