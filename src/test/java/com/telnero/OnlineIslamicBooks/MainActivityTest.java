/*
 * Checks the start state of MainActivity against records added straight into AppDBHelper: Home is
 * shown and the drawer lists nine rows whose first two subtitles are the favorite and download
 * counts. One download points at a real file and one at a missing path, so the count of 1 shows
 * missing files are removed when the activity starts.
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.ListView;

import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentHome;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.Model.NavItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The app starts on Home, and the drawer lists its nine rows with the counts of MadaniBookLibrary.db. */
    @Test
    public void startsOnHomeWithDrawerCounts() throws Exception {
        Host.reset();
        // With external storage mounted, getExternalFilesDir returns a folder, so the PDF can be
        // created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        AppDBHelper db = AppDBHelper.getInstance(app);
        db.addFavorite(new Favorites(0, 7, 3, 1, "2026 / 12 / 15 ", ""));
        File pdf = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "book_1.pdf");
        // createNewFile returns false if the file already exists, so this also proves storage
        // starts empty.
        assertTrue(pdf.createNewFile());
        // This record's path exists, so it survives the check at start.
        db.addDownloads(new Downloads(7, 3, "ur", pdf.getAbsolutePath(), "2026 / 12 / 15 ", "Books"));
        db.addDownloads(new Downloads(8, 4, "ur", "/gone/book_2.pdf", "2026 / 12 / 15 ", "Books"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FragmentHome);
        ListView drawer = activity.findViewById(R.id.navList);
        // Nine rows matches the titles array below, which is checked in order.
        assertEquals(9, drawer.getAdapter().getCount());
        String[] titles = {"Favorites", "My Books", "New", "Audio Books", "Tutorials", "Submit Review", "Donate Us", "More Apps", "About Us"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((NavItem) drawer.getAdapter().getItem(i)).getmTitle());
        }
        // Subtitles are strings, so the count is compared as text.
        assertEquals("1", ((NavItem) drawer.getAdapter().getItem(0)).getmSubtitle());
        // The record whose file is gone was dropped at start.
        assertEquals("1", ((NavItem) drawer.getAdapter().getItem(1)).getmSubtitle());
    }
}
