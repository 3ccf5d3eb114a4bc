/*
 * Builds four sync URLs, for books, master book data, pamphlets and master pamphlet data, and
 * hands each one to a new AppResponse, which queues a Volley JSON request tagged with a
 * ServiceType code. requestInitialize must run first, because it stores the context and the two
 * database helpers that the private request methods read their sync stamps from. The four requests
 * are queued in call order, but Volley delivers their responses asynchronously.
 */
package com.telnero.OnlineIslamicBooks.volley;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;

public class AppRequest {
    private Context context;
    private DatabaseHelper book_db;
    private PamphletsDBHelper pamphlets_db;

    public void requestInitialize(Context context)
    {
        this.context = context;
        book_db = DatabaseHelper.getInstance(context);
        pamphlets_db = PamphletsDBHelper.getInstance(context);

        bookRequest(); //Books Request
        masterBookRequest();//Master Book Request
        pamphletsRequest(); //Pamphlets Request
        masterPamphletsRequest();//Master Pamphlets Request

    }

    private void bookRequest()
    {
        // Asks for page 0 with a page size of 500 for app_id 1, passing the book database's stored
        // sync time.
        String url = Constants.URL_SERVICE_BOOK + "allbooks?app_id=1&sync_datatime="+book_db.getSyncDateAllBooks()+"&pn=0&ps=500";
        AppResponse appResponse = new AppResponse();
        appResponse.volleyJsonObjectRequest(context, url, ServiceType.BOOK_RESPONSE.getValue());
    }

    private void masterBookRequest()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String url  = "";
        // The master book stamp comes from the "SYNCDATE" preference that AppResponse.syncDate
        // writes. When that key is absent, the same fixed stamp used as the getString default is
        // sent instead.
        if(prefs.contains("SYNCDATE"))
            url = Constants.URL_SERVICE_BOOK + "allmaster?sync_datatime="+prefs.getString("SYNCDATE", "00000000000");
        else
            url = Constants.URL_SERVICE_BOOK + "allmaster?sync_datatime=00000000000";


        AppResponse appResponse = new AppResponse();
        appResponse.volleyJsonObjectRequest(context, url, ServiceType.MASTER_BOOK.getValue());
    }

    private void pamphletsRequest()
    {
        String url=Constants.URL_SERVICE_PAMPHLET + "allbooks?"+"sync_datatime="+pamphlets_db.getSyncDateAllBooks()+"&pn=0&ps=500";
        AppResponse appResponse = new AppResponse();
        appResponse.volleyJsonObjectRequest(context, url, ServiceType.PAMPHLET_BOOK.getValue());
    }

    private void masterPamphletsRequest()
    {
        // Unlike the master book request, the pamphlet master stamp comes from the pamphlet
        // database rather than from preferences.
        String url = Constants.URL_SERVICE_PAMPHLET + "allmaster?sync_datatime="+pamphlets_db.getSyncDateAllMaster();
        AppResponse appResponse = new AppResponse();
        appResponse.volleyJsonObjectRequest(context, url, ServiceType.MASTER_PAMPHLET.getValue());
    }
}
