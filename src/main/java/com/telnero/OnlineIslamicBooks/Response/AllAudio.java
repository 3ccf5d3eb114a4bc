/*
 * With no setters or constructor, both fields are filled by field access during parsing, and they
 * stay 0 and null when the answer lacks them.
 */
package com.telnero.OnlineIslamicBooks.Response;

import java.util.List;

/**
 * Wraps the audio headings answer: the book's total number of headings and one page of them.
 */
public class AllAudio {
    private int totalHeadings;
    private List<BookOnlineReadHeadingResponse> bookOnlineReadHeadingResponse;

    public int getTotalHeadings() {
        return totalHeadings;
    }

    public List<BookOnlineReadHeadingResponse> getBookOnlineReadHeadingResponse() {
        return bookOnlineReadHeadingResponse;
    }
}
