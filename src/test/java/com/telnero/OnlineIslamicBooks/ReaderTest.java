/*
 * Drives the PDF reader and the bookmarks list under Robolectric. PdfRenderer is swapped for the
 * shadows registered below, so the page count comes from the copied file. setUp serves and syncs
 * the Host data, then copies a sample PDF into the app's downloads folder and keeps its path. Each
 * test opens the reader through reader(page), clicks its buttons, and checks the bookmark table by
 * counting rows with bookmarks(where).
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stub.pdf.ShadowPdfRenderer;

import java.io.File;
import java.nio.file.Files;

/** The PDF reader, its bookmarks and the bookmarks list, on a downloaded sample book. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class ReaderTest {
    private Application app;
    // This is the path of the copy, not of the source: the bundle passes it to the reader, and
    // bookmark rows are matched on it as book_path.
    private String path;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.serve();
        app = RuntimeEnvironment.getApplication();
        // Storage is marked mounted before the sync and the copy, so code that checks the external
        // storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.sync(app);
        File pdf = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "book_1.pdf");
        // Files.copy without REPLACE_EXISTING throws if book_1.pdf is already there, so each test
        // must start without it in the downloads folder.
        Files.copy(new File(Host.DATA, "Data/Books/Download/ur/pdf/2023/101-1.pdf").toPath(), pdf.toPath());
        path = pdf.getAbsolutePath();
    }

    /** The reader opens at the bundle's page, moves between pages, bookmarks one and opens the bookmarks. */
    @Test
    public void readerPagesAndBookmark() {
        // The bundle's page is 1-based: page 2 shows as "2 / 3" in this three-page file.
        FullscreenPDFActivity r = reader(2);
        assertEquals("2 / 3", text(r, R.id.tvPage));
        r.findViewById(R.id.btnNext).performClick();
        assertEquals("3 / 3", text(r, R.id.tvPage));
        // On the last page Next is disabled rather than wrapping round to page 1.
        assertFalse(r.findViewById(R.id.btnNext).isEnabled());
        r.findViewById(R.id.btnPrevious).performClick();
        assertEquals("2 / 3", text(r, R.id.tvPage));

        r.findViewById(R.id.btnBookmark).performClick();
        // The row carries language_code 'ur' though the bundle sets no language.
        assertEquals(1, bookmarks("book_id = 1 and page_no = 2 and language_code = 'ur' and book_path = '" + path + "'"));
        r.findViewById(R.id.btnBookmarks).performClick();
        assertEquals(BookmarkActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookmarkAlreadyPresentIsNotAddedAgain() {
        FullscreenPDFActivity r = reader(2);
        r.findViewById(R.id.btnBookmark).performClick();
        r.findViewById(R.id.btnBookmark).performClick();
        // The second click on a page that is already bookmarked adds nothing, and "1 = 1" counts
        // the whole table.
        assertEquals(1, bookmarks("1 = 1"));
    }

    /** The bookmarks list shows the bookmark, opens the reader at its page, and its delete button removes it. */
    @Test
    public void bookmarksList() {
        reader(3).findViewById(R.id.btnBookmark).performClick();
        BookmarkActivity b = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        assertEquals("1", text(b, R.id.tvcounter));
        ListView list = b.findViewById(R.id.list);
        View row = list.getChildAt(0);
        assertEquals("Adab-e-Zindagi", ((TextView) row.findViewById(R.id.tvheader)).getText().toString());
        assertEquals("Bookmark Page: 3", ((TextView) row.findViewById(R.id.tvpageno)).getText().toString());

        row.findViewById(R.id.tabBookmark).performClick();
        Intent open = shadowOf(b).getNextStartedActivity();
        // The reader built from the started Intent opens on 3 of 3, so the Intent carries the
        // bookmark's page.
        FullscreenPDFActivity r = Robolectric.buildActivity(FullscreenPDFActivity.class, open).setup().get();
        assertEquals("3 / 3", text(r, R.id.tvPage));

        // The row view is still attached after the reader was built, as b was never finished;
        // delete empties both the adapter and the table.
        row.findViewById(R.id.del).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, bookmarks("1 = 1"));
    }

    private FullscreenPDFActivity reader(int page) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("category", "Books");
        bundle.putInt("id", 1);
        bundle.putInt("page", page);
        // setup() takes the activity through create, start, resume and visible. The extras sit
        // inside one Bundle under "bundle", not at the top level.
        return Robolectric.buildActivity(FullscreenPDFActivity.class,
                new Intent(app, FullscreenPDFActivity.class).putExtra("bundle", bundle)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int bookmarks(String where) {
        // The where text goes into the SQL as given, and try-with-resources closes the cursor once
        // it is counted.
        try (Cursor c = AppDBHelper.getInstance(app).getReadableDatabase().rawQuery("select * from bookmark where " + where, null)) {
            return c.getCount();
        }
    }
}
