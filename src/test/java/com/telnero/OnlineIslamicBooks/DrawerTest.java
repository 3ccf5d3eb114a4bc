/*
 * Drives MainActivity and the screens it launches through Robolectric, covering the navigation
 * drawer, the tutorials pager, toolbar search, sharing and back handling. Each test starts from
 * setUp, which clears the app singletons and serves a fresh copy of the sample data, so data edits
 * in one test never reach another. The helpers clickRow and setting turn a drawer click into the
 * Intent it started and, for settings rows, into the fragment SettingActivity then shows. Waiting
 * goes through Host.settle, which pumps the main looper, because drawer slides, fragment swaps and
 * search filtering finish only after queued work runs.
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telnero.OnlineIslamicBooks.Adapter.RecyclerViewAdapterForGrid;
import com.telnero.OnlineIslamicBooks.Adapter.TutorialsAdapter;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentAbout;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentContact;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentFullGrid;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentHome;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The 1600dp height lets the ListView lay out all nine drawer rows at once; a ListView only has
 * child views for rows on screen, and clickRow reaches rows through getChildAt(position).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DrawerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // reset must come before any activity is built, so later getInstance calls create new
        // singletons against this test's app storage.
        Host.reset();
        Host.serve();
        app = RuntimeEnvironment.getApplication();
    }

    /** Each drawer row does its job, is marked as checked, and the drawer closes. */
    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FavoriteActivity.class.getName(), clickRow(activity, 0).getComponent().getClassName());
        assertEquals(DownloadActivity.class.getName(), clickRow(activity, 1).getComponent().getClassName());
        // Row 2 starts no activity, so clickRow returns null; instead FragmentUpdate replaces the
        // content and the bottom bar moves to the matching tab.
        assertNull(clickRow(activity, 2));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FragmentUpdate);
        assertEquals(R.id.tab_update, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertNull(clickRow(activity, 3));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FragmentFullGrid);
        assertEquals(Tutorials.class.getName(), clickRow(activity, 4).getComponent().getClassName());
        // Rows 5 and 7 hand off to outside apps, so only the URI of the started Intent is checked
        // and no activity is built from it.
        assertEquals("market://details?id=com.telnero.OnlineIslamicBooks", clickRow(activity, 5).getDataString());
        // Rows 6 and 8 both start SettingActivity, and the Intent decides which fragment it shows,
        // so setting builds it from that exact Intent.
        assertTrue(setting(clickRow(activity, 6)) instanceof FragmentContact);
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en", clickRow(activity, 7).getDataString());
        assertTrue(setting(clickRow(activity, 8)) instanceof FragmentAbout);

        // Clearing the active network makes the device look offline for the rest of this test, so
        // row 7 now starts nothing and only shows a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(clickRow(activity, 7));
        assertEquals("Internet Not Available ...", ShadowToast.getTextOfLatestToast());
    }

    /** Tutorials pages through the four intro images with a dot for each. */
    @Test
    public void tutorialsShowFourPagesWithDots() {
        Tutorials tutorials = Robolectric.buildActivity(Tutorials.class).setup().get();
        ViewPager pager = tutorials.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof TutorialsAdapter);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((CircleIndicator) tutorials.findViewById(R.id.indicator)).getChildCount());
    }

    /** Search from the toolbar: suggestions, also by roman name, a grid of results, and a result opens its description. */
    @Test
    public void searchSuggestsAndOpensResult() throws Exception {
        // Host.DATA is the folder being served and is refreshed in setUp, so rewriting books.json
        // here changes what the next sync downloads without touching stubs/data.
        Path books = new File(Host.DATA, "books.json").toPath();
        // Only the roman name changes, so the later search for a word found only in the new roman
        // spelling shows matching also checks romanName while the suggestion still shows the book
        // name.
        Files.writeString(books, Files.readString(books).replace("\"romanName\": \"Seerat ki Batein\"", "\"romanName\": \"Sirat ki Baatein\""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sync must come after the edit and before the search, since the search reads the
        // books the sync stored.
        Host.sync(app);
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        AutoCompleteTextView box = search.findViewById(R.id.etSearch);
        box.setText("Stories");
        // Suggestions are filtered after setText returns, so settle polls for up to 3000 ms until
        // exactly one remains.
        assertTrue(Host.settle(() -> box.getAdapter().getCount() == 1, 3000));
        assertEquals("Stories of the Prophets", box.getAdapter().getItem(0));
        RecyclerView grid = search.findViewById(R.id.recycler_view);
        assertTrue(grid.getAdapter() instanceof RecyclerViewAdapterForGrid);
        assertEquals(List.of("Stories of the Prophets"), Host.texts(grid));

        // Clicking the first card starts BookDescriptionActivity; its Intent is read back from the
        // shadow and used to build that screen.
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        BookDescriptionActivity book = Robolectric.buildActivity(BookDescriptionActivity.class, open).setup().get();
        assertTrue(Host.texts(book.getWindow().getDecorView()).contains("Stories of the Prophets"));

        box.setText("Baatein");
        assertTrue(Host.settle(() -> box.getAdapter().getCount() == 1, 3000));
        assertEquals("Seerat ki Batein", box.getAdapter().getItem(0));
    }

    /** A name that matches nothing and an emptied box both leave the grid empty. */
    @Test
    public void searchWithNoMatchOrEmptyTextShowsNothing() {
        // Syncing first gives the search books to match, so the empty results below come from the
        // search text and not from an empty database.
        Host.sync(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AutoCompleteTextView box = search.findViewById(R.id.etSearch);
        RecyclerView grid = search.findViewById(R.id.recycler_view);
        box.setText("Nothing like this");
        // A condition that never holds turns settle into a fixed 500 ms pump of the main looper,
        // giving late filtering time to land before the counts are read.
        Host.settle(() -> false, 500);
        assertEquals(0, box.getAdapter().getCount());
        assertEquals(0, grid.getAdapter().getItemCount());
        box.setText("Life");
        // No settle before this check: the grid is expected to hold the one match for Life as soon
        // as setText returns.
        assertEquals(1, grid.getAdapter().getItemCount());
        box.setText("");
        Host.settle(() -> false, 500);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /** The share icon opens the chooser with the app's text. */
    @Test
    public void shareOpensChooserWithAppText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tvsh).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser only wraps the real share; its EXTRA_INTENT carries the ACTION_SEND whose
        // type and text are checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Book Library Android Application"));
    }

    /** Back on another tab returns to Home; back on Home asks, and Yes exits. */
    @Test
    public void backGoesHomeThenAsksToExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        // Settling after the tab switch lets the fragment change finish before back is pressed.
        tabs.setSelectedItemId(R.id.tab_subject);
        Host.settle(() -> false, 200);
        activity.onBackPressed();
        Host.settle(() -> false, 200);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FragmentHome);
        assertEquals(R.id.tab_home, tabs.getSelectedItemId());
        // No dialog has been shown yet, so this fails only if the first back press opened one.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.settle(activity::isFinishing, 1000));
    }

    /** Opens the drawer from the toolbar, clicks the row and returns the activity it started. */
    private static Intent clickRow(MainActivity activity, int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        View pane = activity.findViewById(R.id.drawerPane);
        // The home menu item is the toolbar's drawer toggle.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // the frames a device draws run the drawer's slide
        assertTrue(Host.settle(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(pane); }, 2000));
        ListView list = activity.findViewById(R.id.navList);
        list.performItemClick(list.getChildAt(position), position, 0);
        // isDrawerVisible turns false only once the drawer has slid fully shut, which is stricter
        // than !isDrawerOpen.
        assertTrue(Host.settle(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(pane); }, 2000));
        assertTrue(list.getChildAt(position).isActivated());
        // getNextStartedActivity removes the Intent it returns, so each call sees only what its
        // own click started, and null when the row changed MainActivity in place.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts SettingActivity with the intent the drawer sent and returns the fragment it shows. */
    private static Object setting(Intent intent) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        return setting.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
