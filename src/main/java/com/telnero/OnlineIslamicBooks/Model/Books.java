/*
 * Holds the values one book card needs, set once in the constructor. language is stored but has no
 * getter, so readers see only the id, name and cover URL.
 */
package com.telnero.OnlineIslamicBooks.Model;

/**
 * One book card in a section or grid: the book_in_languages id, its name, its language and its
 * cover URL ("" when there is none).
 */
public class Books {
    private int id;
    private String name;
    private String language;
    private String url;

    public Books(int id, String name, String language, String url) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
