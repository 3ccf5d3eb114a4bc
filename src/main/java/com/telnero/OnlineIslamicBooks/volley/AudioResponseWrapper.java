/*
 * Holds a context together with a BookOnlineReadHeadingResponse passed in through its constructor;
 * no method in this class exposes or reads either field.
 */
package com.telnero.OnlineIslamicBooks.volley;

import android.content.Context;

import com.telnero.OnlineIslamicBooks.Response.BookOnlineReadHeadingResponse;

public class AudioResponseWrapper {
    private BookOnlineReadHeadingResponse audios;
    private Context mContext;

    public AudioResponseWrapper(Context mContext, BookOnlineReadHeadingResponse audios) {
        this.mContext = mContext;
        this.audios = audios;
    }
}
