/*
 * Gathers the app's shared constants in one interface: service and file URLs, query-string
 * fragments, intent action strings, media and download status keys, and storage paths. Interface
 * fields are implicitly public, static and final, so each value is fixed when the interface is
 * first initialized. Every URL except URL_SERVICE_LOCAL passes through host, so the system
 * property library.base.url can replace its scheme and host while its path is kept. The storage
 * paths are built from the external storage directory, read at that same moment.
 */
package com.telnero.OnlineIslamicBooks.Interface;

import android.os.Environment;

public interface Constants {
    //Online Servcies
    /**
     * Puts the host of the system property "library.base.url", when set, in front of the url's path.
     */
    private static String host(String url) {
        String base = System.getProperty("library.base.url");
        return base == null ? url : base + url.substring(url.indexOf('/', 8));
    }

    /**
     * Evaluated once, when Constants initializes, so library.base.url must be set before any code
     * first reads a field here; setting it later does not change these values.
     */
    public static String URL_SERVICE_LIVE=host("https://books.example/wsbookslibrary/");  //Live Services
    public static String URL_SERVICE_BOOK=host("https://books.example/wsbookslibrary/");  //Book Services
    /**
     * Not passed through host, so this address stays as written whatever library.base.url holds.
     */
    public static String URL_SERVICE_LOCAL="http://172.16.100.137:8090/wsbookslibrary/";  //Local Services
    public static String URL_SERVICE_PAMPHLET=host("https://www.books.example/wspamphletslibrary/");
    /**
     * Ends in an open 'id=' parameter, so an id is appended directly, and the '&'-led fragments
     * below can follow it to add further parameters.
     */
    public static String URL_AUDIO_BOOK=host("https://books.example/wsbookslibrary/bookonlinereadheadingaudio?id=");
    public static String BOOK_COVER=host("https://data.books.example/Data/Books/Read/");
    public static String PAMPHLETS_COVER=host("https://data.books.example/Data/Pamphlets/Read/");
    public static String DOWNLOAD_URL_BOOK=host("https://data.books.example/Data/Books/Download/");
    public static String DOWNLOAD_URL_PAMPHELLTS=host("https://data.books.example/Data/Pamphlets/Download/");

    //URL Prexes
    public static String PREFEX_BOOK_LIMIT="&ps=500";
    /**
     * Uses the same '&ps=500' as PREFEX_BOOK_LIMIT, preceded by '&pn=0'.
     */
    public static String PREFEX_BOOK_LIBRARY="&pn=0&ps=500";
    public static String PREFEX_BOOK_PAGE="&pn=";
    public static String AUDIO_BOOK_PAGE_PREFIX="&pn=";
    public static String AUDIO_BOOK_OFFSET_PREFIX="&ps=";
    public static String AUDIO_BOOK_DATE_PREFIX="&sync_datatime=";


    //Broadcast Action
    public static int FOREGROUND_SERVICE = 101;

    public static int JOB_ID = 1;
    public static String MAIN_ACTION="com.marothiatechs.customnotification.action.main";
    public static String NEXT_ACTION="com.marothiatechs.customnotification.action.next";
    public static String PLAY_ACTION="com.marothiatechs.customnotification.action.play_audio";
    public static String INIT_ACTION="com.marothiatechs.customnotification.action.init";
    public static String PAUSE="com.marothiatechs.customnotification.action.pause";
    public static String STOPFOREGROUND_ACTION="com.marothiatechs.customnotification.action.stopforeground";
    public static String STARTFOREGROUND_ACTION="com.marothiatechs.customnotification.action.startforeground";
    /**
     * SERVICE_BROADCAST_ACTION and SERVICE_STATE_ACTION hold the same string, as do
     * BOOLEAN_BROADCAST_ACTION and BOOLEAN_STATE_ACTION, so the two names in each pair compare
     * equal and a receiver cannot tell them apart.
     */
    public static String SERVICE_BROADCAST_ACTION ="action_service";
    public static String MEDIA_BROADCAST_RECIVER="play_pause";
    public static String BOOLEAN_BROADCAST_ACTION ="boolean_action_service";
    public static String SERVICE_STATE_ACTION="action_service";
    public static String BOOLEAN_STATE_ACTION="boolean_action_service";
    public static  String MEDIA_STATE_ACTION="action";
    public static String MEDIA_ACTION_PLAY="play_audio";
    public static String MEDIA_ACTION_NO="no";
    public static String MEDIA_ACTION_START="start";
    public static String MEDIA_ACTION_PAUSE="pause";
    public static String MEDIA_ACTION_STOP="stop";
    //Media Constants
    public static String SD_CARD_NOT_AVAILABLE="sd_card_not_available";
    public static String MEDIA_AVAILABLE="media_available";
    public static String MEDIA_NOT_AVAILABLE="media_not_available";

    public static String MEDIA_CURRENT_LINK="media_current_link";
    public static String MEDIA_IS_PALYED="is_playing";
    public static String MEDIA_URL="media_url";
    public static String MEDIA_ID="media_id";
    public static int RequestPermissionCode = 1;





    // Download Statuses
    String STATUS_CURRENT = "status_current";
    String STATUS_CANCEL = "status_cancel";
    String STATUS_COMPLETE = "status_complete";
    String STATUS_READY = "status_ready";
    String STATUS_PENDING = "status_pending";
    String STATUS_RUNNING = "status_running";
    String STATUS_PAUSED = "status_paused";
    String STATUS_ERROR = "status_error";
    String STATUS_FAILED = "status_failed";
    String STATUS_EMPTY = "status_empty";
    String STATUS_NO_CONNECTION = "status_no_connection";
    String STATUS_SUCCESSFUL = "status_successful";



    //App Folder
    static String SD_CARD = Environment.getExternalStorageDirectory().getPath();
    static String EXTERNAL_DATA_PATH = SD_CARD;
    static String DBPATH="data/data/com.telnero.madanibooklibrary/databases/";
    static String DBPAMPHLETS="databases/MadaniPamphletsLibrary.db";
    static String DBBOOK="databases/MadaniBookLibrary.db";

    static String MEDIA_FOLDER = "MadaniBookLibrary";
    static String IMAGE_FOLDER = "Gallery";
    static String PDF_FOLDER = "PDF";
    static String APP_FOLDER = "Epamphlets";
    static String APP_FOLDER2 = "Ebooks";
    static String THUMBNAIL_FOLDER = "Thumbnail";

    /**
     * Paths are joined with '/' from the storage root read at initialization. With a root of
     * '/storage/emulated/0', EBOOK_PATH is '/storage/emulated/0/MadaniBookLibrary/Ebooks'.
     */
    static String IMAGE_DATA_PATH = EXTERNAL_DATA_PATH + "/" + IMAGE_FOLDER;
    static String PDF_DATA_PATH = EXTERNAL_DATA_PATH + "/" + PDF_FOLDER;
    static String EPAMPHLETS_PATH =  EXTERNAL_DATA_PATH + "/" + MEDIA_FOLDER+ "/" + APP_FOLDER;

    static String EBOOK_PATH = EXTERNAL_DATA_PATH + "/" + MEDIA_FOLDER+ "/" + APP_FOLDER2;
}
