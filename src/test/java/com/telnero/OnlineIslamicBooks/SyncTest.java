/*
 * Checks the app's catalogue sync against the served sample data, looking at what lands in the
 * books and pamphlets databases and in preferences. Each test runs Host.sync once or twice.
 * Between runs it rewrites the JSON files in Host.DATA through read and write, so the next sync
 * meets new, changed or failing answers. Request URLs are read back from the RESPONSE log tag
 * through urls(), and count() counts and closes every cursor.
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Utilities.Services.EbookService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * The tall qualifier gives the Home RecyclerView room to lay out all five sections, since only
 * laid-out rows yield texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SyncTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.serve();
        app = RuntimeEnvironment.getApplication();
    }

    /** The job MainActivity schedules fills both catalogues, saves SYNCDATE, finishes with the sync, and Home shows the synced sections. */
    @Test
    public void syncFillsCataloguesAndHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Setting up MainActivity schedules the job, and the test takes it to be the first pending
        // one.
        assertEquals(EbookService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        // Host.sync returns the job service, and its shadow records that the service called
        // jobFinished.
        assertTrue(shadowOf(Host.sync(app)).getIsJobFinished());

        assertEquals(6, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from book_in_languages")));
        assertEquals(2, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from languages")));
        assertEquals(5, count(PamphletsDBHelper.getInstance(app).getDataFromQuery("select * from book_in_languages")));
        assertEquals(3, count(PamphletsDBHelper.getInstance(app).getDataFromQuery("select * from category")));
        // The date is stored as text that starts with the day, so a prefix match leaves out the
        // time part.
        assertEquals(1, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from book_in_languages where id = 3 and published_date like '2022-03-10%'")));
        assertEquals(1, count(PamphletsDBHelper.getInstance(app).getDataFromQuery("select * from book_in_languages where id = 201 and published_date like '2023-05-10%'")));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("SYNCDATE"));
        List<String> home = Host.texts(activity.findViewById(R.id.my_recycler_view));
        assertTrue(home.toString(), home.containsAll(List.of("Featured Books", "Our Library", "Audio Books", "Pamphlets", "Madani Phool")));
    }

    /** A second sync sends the stored sync date and takes only the rows changed since. */
    @Test
    public void secondSyncTakesOnlyNewerRows() throws Exception {
        Host.sync(app);
        long watermark = DatabaseHelper.getInstance(app).getSyncDateAllBooks();
        assertNotEquals(0, watermark);
        JsonArray books = read("books.json");
        JsonObject added = books.get(0).deepCopy().getAsJsonObject();
        added.addProperty("id", 8);
        added.addProperty("nativeName", "New Book");
        // LibraryServer reads a negative date as that many ms before it started. So -1000 is one
        // second before start, which is newer than the watermark.
        added.addProperty("modifiedDate", -1000);
        books.add(added);
        // an old row changed without a newer modifiedDate is not sent again
        books.get(1).getAsJsonObject().addProperty("nativeName", "Renamed");
        write("books.json", books);
        ShadowLog.clear();

        Host.sync(app);

        // The trailing "&" makes the match cover the whole number, not a prefix of a longer one.
        assertTrue(urls().get(0).contains("sync_datatime=" + watermark + "&"));
        assertEquals(1, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from book_in_languages where id = 8 and native_name = 'New Book'")));
        // Row 1 keeps its old date, which is not above the watermark, so it is not sent and the
        // old name stays.
        assertEquals(0, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from book_in_languages where native_name = 'Renamed'")));
    }

    /** Away from UTC, a pamphlet changed an hour after the newest one synced is taken by the next sync. */
    @Test
    public void pamphletSyncDateInDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            Host.sync(app);
            JsonArray pamphlets = read("pamphlets.json");
            JsonObject added = pamphlets.get(0).deepCopy().getAsJsonObject();
            added.addProperty("id", 206);
            // 82,800,000 ms is 23 hours, so the row is dated 23 hours before the server started. A
            // stored date shifted forward by the five-hour zone offset would put the watermark
            // past it, and the count below would be 0.
            added.addProperty("modifiedDate", -82800000);
            pamphlets.add(added);
            write("pamphlets.json", pamphlets);

            Host.sync(app);

            assertEquals(1, count(PamphletsDBHelper.getInstance(app).getDataFromQuery("select * from book_in_languages where id = 206")));
        } finally {
            // The default zone is JVM-wide. Restoring it in finally, even when an assertion fails,
            // keeps later tests on the original zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Master books: one sent without its enabled flag is stored with the rest; one disabled and then enabled again ends enabled. */
    @Test
    public void masterBooksStoredAndEnabledAgain() throws Exception {
        JsonObject master;
        try (Reader r = new FileReader(new File(Host.DATA, "books-master.json"))) {
            master = new Gson().fromJson(r, JsonObject.class);
        }
        JsonArray books = master.getAsJsonArray("books");
        // Index 2 loses isEnabled and index 3 is disabled; the six rows of book show that both are
        // still stored.
        books.get(2).getAsJsonObject().remove("isEnabled");
        books.get(3).getAsJsonObject().addProperty("isEnabled", 0);
        write("books-master.json", master);
        Host.sync(app);
        assertEquals(6, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from book")));

        books.get(3).getAsJsonObject().addProperty("isEnabled", 1);
        // A positive date is kept as it is. One minute ahead of now, it is newer than anything the
        // first sync stored, so the row is sent again.
        books.get(3).getAsJsonObject().addProperty("modifiedDate", System.currentTimeMillis() + 60000);
        write("books-master.json", master);
        Host.sync(app);

        // The assertion expects the row edited at index 3 to be id 104.
        assertEquals(1, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from book where id = 104 and is_enabled = 1")));
    }

    /** Each page is asked for once, and paging stops at the first empty page. */
    @Test
    public void pagingStopsAtFirstEmptyPage() {
        ShadowLog.clear();
        Host.sync(app);
        List<String> pages = urls().stream().filter(u -> u.contains("/wsbookslibrary/allbooks"))
                .map(u -> u.replaceAll(".*&pn=(\\d+).*", "$1")).collect(Collectors.toList());
        // Page 0 carries every book and page 1 comes back empty, which ends the paging; a repeated
        // or extra request would show here.
        assertEquals(List.of("0", "1"), pages);
    }

    /** An error answer from the server leaves the databases as they were. */
    @Test
    public void errorAnswerLeavesDatabases() throws Exception {
        Host.sync(app);
        String syncDate = PreferenceManager.getDefaultSharedPreferences(app).getString("SYNCDATE", "");
        long watermark = DatabaseHelper.getInstance(app).getSyncDateAllBooks();
        JsonArray books = read("books.json");
        // Re-dating a row gives the second sync something to take if the failure were ignored.
        books.get(0).getAsJsonObject().addProperty("modifiedDate", -1000);
        write("books.json", books);
        // The marker must be new, so one left behind makes the test fail here instead of running
        // on.
        assertTrue(new File(Host.DATA, "fail").createNewFile());

        Host.sync(app);

        // The count alone cannot tell, because the edit only re-dates an existing row; the
        // unchanged watermark and SYNCDATE show that nothing from the failed sync was kept.
        assertEquals(6, count(DatabaseHelper.getInstance(app).getDataFromQuery("select * from book_in_languages")));
        assertEquals(watermark, DatabaseHelper.getInstance(app).getSyncDateAllBooks());
        assertEquals(syncDate, PreferenceManager.getDefaultSharedPreferences(app).getString("SYNCDATE", ""));
    }

    private static List<String> urls() {
        // Each log entry's message is taken as the URL, oldest first, counting from the last
        // ShadowLog.clear().
        return ShadowLog.getLogsForTag("RESPONSE").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    private static JsonArray read(String name) throws Exception {
        try (Reader r = new FileReader(new File(Host.DATA, name))) {
            return new Gson().fromJson(r, JsonArray.class);
        }
    }

    private static void write(String name, JsonElement rows) throws Exception {
        try (Writer w = new FileWriter(new File(Host.DATA, name))) {
            // The file is overwritten with Gson's compact form of the rows.
            new Gson().toJson(rows, w);
        }
    }
}
