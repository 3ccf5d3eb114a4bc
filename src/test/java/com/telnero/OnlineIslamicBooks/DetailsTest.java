/*
 * Exercises the book and pamphlet detail screens, favorites and My Books under Robolectric, after
 * setUp has synced the sample catalogue into the app databases. Each test builds an activity with
 * an "id" extra, clicks its icons and checks the texts, the drawables shown, the rows in the app
 * database and the intents the activity starts. Downloads are driven by hand: the test reads the
 * request queued in the shadow DownloadManager and sets its status. For a finished download it
 * copies the file from the request URI and sends the completion broadcast itself.
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.Model.NavItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Book and pamphlet details, favorites, downloads and My Books, on the synced sample data. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private Application app;
    /**
     * Shared helper instance; tests read favorites and downloads rows straight from its database.
     */
    private AppDBHelper db;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.serve();
        app = RuntimeEnvironment.getApplication();
        db = AppDBHelper.getInstance(app);
        // Storage is marked mounted before the sync and every test, so code that checks the
        // external storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Syncing in setUp means every activity below opens on the synced data.
        Host.sync(app);
    }

    /** The details show the book and its cover; the spinner switches to the book in English and back. */
    @Test
    public void bookDetailsAndLanguage() {
        BookDescriptionActivity a = book();
        assertEquals("آدابِ زندگی", text(a, R.id.tvbname));
        assertEquals("Abdul Karim", text(a, R.id.tvbauth));
        assertEquals("Beliefs", text(a, R.id.tvbcat));
        assertEquals("Noor Publishers", text(a, R.id.tvbpub));
        assertEquals("3", text(a, R.id.tvbpage));
        // The cover starts as the loading drawable and is replaced once the image loads; settle
        // returns whether the condition came true within the limit.
        assertTrue(Host.settle(() -> icon(a.findViewById(R.id.bimg)) != R.drawable.loading, 5000));

        Spinner languages = a.findViewById(R.id.simpleSpinner);
        // Spinner position 1 is the English edition; the name changes only after that edition
        // loads, hence the wait.
        languages.setSelection(1);
        assertTrue(Host.settle(() -> text(a, R.id.tvbname).equals("Etiquette of Life"), 3000));
        languages.setSelection(0);
        assertTrue(Host.settle(() -> text(a, R.id.tvbname).equals("آدابِ زندگی"), 3000));
    }

    /** Left without the back button, e.g. for the PDF viewer, the details hold no download receiver. */
    @Test
    public void leavingDetailsReleasesReceiver() {
        ActivityController<BookDescriptionActivity> c = Robolectric.buildActivity(BookDescriptionActivity.class,
                new Intent(app, BookDescriptionActivity.class).putExtra("id", "1")).setup();
        // Pause, stop and destroy with no back press must still release the download-complete
        // receiver the details registered.
        c.pause().stop().destroy();
        shadowOf(app).assertNoBroadcastListenersOfActionRegistered(c.get(), DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    }

    /** After the spinner switches to the English edition, the audio icon opens that edition's headings. */
    @Test
    public void audioFollowsSelectedLanguage() throws Exception {
        // Marks language row 2 as recorded, so opening book 2 below fetches and stores its audio
        // headings.
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL("update book_in_languages set is_recorded = 1 where id = 2");
        Path headings = new File(Host.DATA, "headings.json").toPath();
        // Every quoted "3" in headings.json becomes "2", so those entries belong to id 2.
        Files.writeString(headings, Files.readString(headings).replace("\"3\"", "\"2\""));
        // Opening book 2's details first loads the headings into the database; the wait checks
        // that three entries were stored before the test goes on.
        Robolectric.buildActivity(BookDescriptionActivity.class, new Intent(app, BookDescriptionActivity.class).putExtra("id", "2")).setup();
        assertTrue(Host.settle(() -> DatabaseHelper.getInstance(app).getAudio(2).size() == 3, 5000));

        BookDescriptionActivity a = book();
        ((Spinner) a.findViewById(R.id.simpleSpinner)).setSelection(1);
        assertTrue(Host.settle(() -> text(a, R.id.tvbname).equals("Etiquette of Life"), 3000));
        // Book 1's details switched to English show book 2, so the audio icon must pass bookId 2,
        // the edition shown, not the id the screen was opened with.
        a.findViewById(R.id.idAudio).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("bookId", 0));
    }

    /** The heart toggles one favorites row, and Home's drawer counts it when the user returns. */
    @Test
    public void heartTogglesOneFavoriteRow() {
        // Home is built and stopped first so restart() and resume() later replay the user's return
        // from the details.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        BookDescriptionActivity a = book();
        ImageView heart = a.findViewById(R.id.idFavor);
        // Three taps: on, off, on. After the middle tap no row is active, and the last tap must
        // not leave a second row, so the table holds exactly one.
        heart.performClick();
        heart.performClick();
        assertEquals(0, rows("select * from favorites where book_status = 1"));
        heart.performClick();
        assertEquals(R.drawable.list_favicon_select, icon(heart));
        // The active row ties language row 1 to book 101.
        assertEquals(1, rows("select * from favorites where book_langauage_id = 1 and book_id = 101 and book_status = 1"));
        assertEquals(1, rows("select * from favorites"));

        main.restart().resume();
        ListView drawer = main.get().findViewById(R.id.navList);
        // Drawer item 0 shows the favorites count as its subtitle, refreshed when Home resumes.
        assertEquals("1", ((NavItem) drawer.getAdapter().getItem(0)).getmSubtitle());
    }

    @Test
    public void shareSendsBookText() {
        BookDescriptionActivity a = book();
        a.findViewById(R.id.idShare).performClick();
        String text = shared(a);
        assertTrue(text, text.contains("Book Tittle: Adab-e-Zindagi") && text.contains("Book Author: Abdul Karim"));
        // The share text carries the path of Urdu book 101's PDF.
        assertTrue(text, text.contains("/Data/Books/Download/ur/pdf/2023/101-1.pdf"));
    }

    /** Download queues a request and a row; while it runs a tap offers to cancel; once done, a tap opens the PDF. */
    @Test
    public void downloadThenRead() throws Exception {
        BookDescriptionActivity a = book();
        ImageView down = a.findViewById(R.id.idDown);
        down.performClick();
        // The first tap shows a confirm dialog; OK queues the request and stores the download row
        // read below.
        dialog().findViewById(R.id.dialogButtonOK).performClick();
        // While queued, the download icon shows the forbidden mark.
        assertEquals(R.drawable.forbidden_mark, icon(down));
        Downloads row = db.getDownloadBooks(1);
        assertEquals("ur", row.getLang_code());
        // getModified_date returns the item kind, "Books", for a book download.
        assertEquals("Books", row.getModified_date());

        // Only a running download turns the next tap into a cancel offer; Cancel closes the dialog
        // and keeps the download.
        request().setStatus(DownloadManager.STATUS_RUNNING);
        down.performClick();
        assertEquals("Are you sure to cancel downloading ?", ((TextView) dialog().findViewById(R.id.text)).getText().toString());
        dialog().findViewById(R.id.dialogButtonCancel).performClick();

        // finish() writes the real file to the request's destination before broadcasting, so both
        // the read icon and the non-empty file follow from it.
        finish(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(Host.settle(() -> icon(down) == R.drawable.read_icon, 5000));
        down.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        // From the details, reading opens an ACTION_VIEW intent of type application/pdf.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(row.getBook_path()).length() > 0);
    }

    @Test
    public void cancelledDownloadRemovesRecord() {
        BookDescriptionActivity a = book();
        a.findViewById(R.id.idDown).performClick();
        dialog().findViewById(R.id.dialogButtonOK).performClick();
        request().setStatus(DownloadManager.STATUS_RUNNING);
        a.findViewById(R.id.idDown).performClick();
        // OK in the cancel dialog removes both the download row and the queued request.
        dialog().findViewById(R.id.dialogButtonOK).performClick();
        assertNull(db.getDownloadBooks(1));
        assertEquals(0, shadowOf(manager()).getRequestCount());
    }

    @Test
    public void failedDownloadRemovesRecord() throws Exception {
        BookDescriptionActivity a = book();
        a.findViewById(R.id.idDown).performClick();
        dialog().findViewById(R.id.dialogButtonOK).performClick();
        finish(DownloadManager.STATUS_FAILED);
        // A failed status puts back the download icon and deletes the row.
        assertTrue(Host.settle(() -> icon(a.findViewById(R.id.idDown)) == R.drawable.list_downloadicon_unselect, 5000));
        assertNull(db.getDownloadBooks(1));
    }

    /** The pamphlet's details, its share text, and its download with a "Pamphlets" record. */
    @Test
    public void pamphletDetailsShareAndDownload() {
        PamphletsDescriptionActivity p = Robolectric.buildActivity(PamphletsDescriptionActivity.class,
                new Intent(app, PamphletsDescriptionActivity.class).putExtra("id", "201")).setup().get();
        assertEquals("نماز کا طریقہ", text(p, R.id.tvbname));
        assertEquals("Abdul Karim", text(p, R.id.tvbauth));
        assertEquals("Pamphlets", text(p, R.id.tvbcat));
        assertEquals("Noor Publishers", text(p, R.id.tvbpub));
        assertEquals("3", text(p, R.id.tvbpage));

        p.findViewById(R.id.idShare).performClick();
        String text = shared(p);
        assertTrue(text, text.contains("Book Tittle: Namaz ka Tariqa") && text.contains("/Data/Pamphlets/Download/ur/pdf/2023/301-1.pdf"));

        p.findViewById(R.id.idDown).performClick();
        dialog().findViewById(R.id.dialogButtonOK).performClick();
        // The request URL points at file 301-1, while the record below is keyed by pamphlet id
        // 201.
        assertTrue(request().getUri().toString().contains("/Data/Pamphlets/Download/ur/pdf/2023/301-1.pdf"));
        Downloads row = db.getDownloadPamphlets(201);
        assertEquals("ur", row.getLang_code());
    }

    /** A pamphlet in English and Urdu switches to its Urdu edition from the spinner. */
    @Test
    public void pamphletLanguageSwitch() {
        // Pointing language row 202 at book 301, the same book as pamphlet 201, gives 202 a second
        // edition at spinner position 1.
        PamphletsDBHelper.getInstance(app).getWritableDatabase().execSQL("update book_in_languages set book_id = 301 where id = 202");
        PamphletsDescriptionActivity p = Robolectric.buildActivity(PamphletsDescriptionActivity.class,
                new Intent(app, PamphletsDescriptionActivity.class).putExtra("id", "202")).setup().get();
        ((Spinner) p.findViewById(R.id.simpleSpinner)).setSelection(1);
        assertTrue(Host.settle(() -> text(p, R.id.tvbname).equals("نماز کا طریقہ"), 3000));
    }

    /** Favorites lists the row with its count; the row opens the details, downloads, then reads; the heart removes it. */
    @Test
    public void favorites() throws Exception {
        // Stored before FavoriteActivity is built, so the list and its counter start with one row.
        db.addFavorite(new Favorites(0, 1, 101, 1, "2026 / 12 / 15 ", ""));
        FavoriteActivity f = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals("1", text(f, R.id.tvcounter));
        ListView list = f.findViewById(R.id.list);
        // setup() lays the list out, so child 0 exists and is the only row.
        View row = list.getChildAt(0);
        assertEquals("Adab-e-Zindagi", text(row, R.id.tvheader));
        assertEquals("Abdul Karim", text(row, R.id.tvauth));
        row.performClick();
        Intent details = shadowOf(f).getNextStartedActivity();
        assertEquals(BookDescriptionActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        ImageView down = row.findViewById(R.id.idDown);
        down.performClick();
        // The row's own download icon shows no confirm dialog and goes straight to the queued
        // icon.
        assertEquals(R.drawable.forbidden_mark, icon(down));
        finish(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(Host.settle(() -> icon(down) == R.drawable.read_icon, 5000));
        down.performClick();
        Intent reader = shadowOf(f).getNextStartedActivity();
        assertEquals(FullscreenPDFActivity.class.getName(), reader.getComponent().getClassName());
        // From favorites, reading opens FullscreenPDFActivity with the stored path under "path" in
        // the "bundle" extra.
        assertEquals(db.getDownloadBooks(1).getBook_path(), reader.getBundleExtra("bundle").getString("path"));

        row.findViewById(R.id.idFavor).performClick();
        // Removing the heart updates the counter, empties the adapter and leaves no active row.
        assertEquals("0", text(f, R.id.tvcounter));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, rows("select * from favorites where book_status = 1"));
    }

    /** My Books lists books and pamphlets and drops the record whose file is gone; a row's button opens the reader, and share and favorite work. */
    @Test
    public void myBooks() throws Exception {
        // The book's file is copied into the app's external downloads folder so its record points
        // at a file that exists; the pamphlet's record points at a path that does not.
        File pdf = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "book_1.pdf");
        Files.copy(new File(Host.DATA, "Data/Books/Download/ur/pdf/2023/101-1.pdf").toPath(), pdf.toPath());
        db.addDownloads(new Downloads(1, 101, "ur", pdf.getAbsolutePath(), "2026 / 12 / 15 ", "Books"));
        db.addDownloads(new Downloads(201, 301, "ur", "/gone/pamphlet_201.pdf", "2026 / 12 / 15 ", "Pamphlets"));

        DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = d.findViewById(R.id.list);
        // On this first opening the pamphlet row without a file still shows, as row 1, labelled by
        // its category.
        assertEquals("Pamphlets", text(list.getChildAt(1), R.id.tvcate));
        View row = list.getChildAt(0);
        assertEquals("Adab-e-Zindagi", text(row, R.id.tvheader));
        // In My Books the row button opens the reader directly with the stored path.
        row.findViewById(R.id.idDown).performClick();
        Intent reader = shadowOf(d).getNextStartedActivity();
        assertEquals(FullscreenPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), reader.getBundleExtra("bundle").getString("path"));

        row.findViewById(R.id.idShare).performClick();
        assertTrue(shared(d).contains("Book Tittle: Adab-e-Zindagi"));
        row.findViewById(R.id.idFavor).performClick();
        assertEquals(1, rows("select * from favorites where book_langauage_id = 1 and book_status = 1"));
        // Opened again, My Books counts only the book whose file is there.
        assertEquals("1", text(Robolectric.buildActivity(DownloadActivity.class).setup().get(), R.id.tvcounter));
    }

    private BookDescriptionActivity book() {
        return Robolectric.buildActivity(BookDescriptionActivity.class,
                new Intent(app, BookDescriptionActivity.class).putExtra("id", "1")).setup().get();
    }

    private static Dialog dialog() {
        // Read right after each click, since each new dialog becomes the latest.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows, set directly or loaded by Picasso. */
    private static int icon(ImageView v) {
        // The cast expects a bitmap drawable; no drawable reads as 0, which no resource id equals.
        BitmapDrawable d = (BitmapDrawable) v.getDrawable();
        return d == null ? 0 : shadowOf(d.getBitmap()).getCreatedFromResId();
    }

    private static String shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing goes through a chooser; the text is on the wrapped intent under EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private int rows(String sql) {
        // try-with-resources closes the cursor; only its row count is used.
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    private DownloadManager manager() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The one download the test started. */
    private ShadowDownloadManager.ShadowRequest request() {
        // Index 0 is the first request queued; each test queues at most one.
        return shadowOf(shadowOf(manager()).getRequest(0));
    }

    /** The host's part: DownloadManager fetches the file from the stand-in, reports the status and broadcasts. */
    private void finish(int status) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request();
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // Only a successful download fetches the file, opening the request URI and writing
            // over any file already at the destination.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        request.setStatus(status);
        // The completion broadcast reaches whichever screen registered for it; it names download
        // id 0.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
    }
}
