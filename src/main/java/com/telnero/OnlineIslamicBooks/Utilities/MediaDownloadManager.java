/*
 * Wraps the system DownloadManager in static methods around one field. init stores the service,
 * and startDownload queues a file and returns its id. Callers keep that id to pass later to
 * checkStatus or cancelDownload.
 */
package com.telnero.OnlineIslamicBooks.Utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telnero.OnlineIslamicBooks.Interface.Constants;

import java.io.File;

/**
 * Static front of the system DownloadManager. init must have run once in the process before the
 * other methods are used; statuses come back as the Constants download status strings.
 */
public class MediaDownloadManager {
    private static DownloadManager downloadManager;

    public static void init(Context context) {
        // The application context is used so the static field never holds an activity.
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Queues url to be saved at destAbsPath and returns the download id. */
    public static long startDownload(String title, String url, String destAbsPath) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(destAbsPath)));
        // The returned id is the only handle to this download; callers such as FavoriteActivity
        // store it in preferences.
        return downloadManager.enqueue(request);
    }

    public static void cancelDownload(long id) {
        // remove cancels a running download and deletes the downloaded file, if there is one.
        downloadManager.remove(id);
    }

    /** STATUS_EMPTY when the manager has no download with this id. */
    public static String checkStatus(long id) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        String status = Constants.STATUS_EMPTY;
        // A null cursor, no row, or a status value outside the five cases all leave STATUS_EMPTY.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                switch (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_FAILED:
                        status = Constants.STATUS_FAILED;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        status = Constants.STATUS_SUCCESSFUL;
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        status = Constants.STATUS_PAUSED;
                        break;
                    case DownloadManager.STATUS_PENDING:
                        status = Constants.STATUS_PENDING;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        status = Constants.STATUS_RUNNING;
                        break;
                }
            }
            cursor.close();
        }
        return status;
    }
}
