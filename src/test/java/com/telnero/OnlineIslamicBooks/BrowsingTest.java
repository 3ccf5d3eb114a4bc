/*
 * Drives the main screen's browsing under Robolectric against the sample catalogue. Each test runs
 * a sync, waits for Home to show, then clicks tabs, drawer items, language chips, More buttons and
 * cards. It checks the texts shown and the activity each tap would start. Screens are read as a
 * flat depth-first list of every TextView's text under the content view, so expected lists follow
 * view order. The waiting helpers poll through Host.settle with a time limit, so assertions run
 * once the awaited text appears or the limit passes. The last test rewrites the data files before
 * syncing.
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentFullGrid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The 1600dp tall screen lets recycler and list views lay out many more rows at once, so texts far
 * down the sections are in the view tree and can be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BrowsingTest {
    /**
     * Milliseconds in one day, used to build the modifiedDate offsets in the window test.
     */
    private static final long DAY = 86400000L;
    private Application app;
    /**
     * Kept so the update test can pause and resume the activity, which re-runs whatever it
     * registers on those steps.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset and serve run before the activity is built in every test, and setup() takes the
        // activity through create, start and resume.
        Host.reset();
        Host.serve();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Home lists the enabled languages; tapping one stores it and reloads the sections in that language, empty ones left out. */
    @Test
    public void homeLanguageRowReloadsSections() {
        // sync() also waits for Home to show its last section title, so the rows read next are
        // filled.
        sync();
        // The language row shows only enabled languages, by their native names.
        assertEquals(List.of("اردو", "English"), Host.texts(activity.findViewById(R.id.horizontal_recycler_view)));
        // the disabled پرانی کتاب and پرانا رسالہ and the English books are left out
        assertEquals(List.of("Featured Books", "More", "آدابِ زندگی", "Our Library", "More", "محرم کے فضائل", "سیرت کی باتیں", "آدابِ زندگی",
                "Audio Books", "More", "سیرت کی باتیں", "Pamphlets", "More", "نماز کا طریقہ", "Madani Phool", "More", "کھانے کے مدنی پھول"), sections());

        // The tap both saves the locale preference and reloads Home, which screen() waits for
        // below.
        tap("English");

        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(app).getString("locale", null));
        // no English book is featured or recorded, so those two sections are dropped
        assertEquals(List.of("Our Library", "More", "Stories of the Prophets", "Etiquette of Life", "Pamphlets", "More", "Rules of Fasting",
                "Madani Phool", "More", "Pearls of Wisdom"), screen("Stories of the Prophets").subList(3, 13));
    }

    /** A tap on a Home book or pamphlet opens its description; More opens the full grid of that section. */
    @Test
    public void homeTapsAndMore() {
        sync();
        // "آدابِ زندگی" appears in more than one section; find() takes the first match in
        // depth-first order, which here is the Featured card.
        assertOpens(BookDescriptionActivity.class, "1", tap("آدابِ زندگی"));
        assertOpens(PamphletsDescriptionActivity.class, "201", tap("نماز کا طریقہ"));

        // more() clicks the More inside the card that holds this title, not the first More on the
        // screen.
        more("Our Library");
        // grid() waits a moment, then checks that the content view now holds FragmentFullGrid; the
        // grid's title is its first text.
        assertEquals(List.of("Our Library", "محرم کے فضائل", "سیرت کی باتیں", "آدابِ زندگی"), grid());
        assertOpens(BookDescriptionActivity.class, "3", tap("سیرت کی باتیں"));

        // Returning to Home rebuilds the sections, so screen() waits for the last one before More
        // is looked up.
        activity.findViewById(R.id.tab_home).performClick();
        screen("Madani Phool");
        more("Madani Phool");
        assertEquals(List.of("Madani Phool", "کھانے کے مدنی پھول"), grid());
        assertOpens(PamphletsDescriptionActivity.class, "203", tap("کھانے کے مدنی پھول"));
    }

    /** Author tab: one section for each author with books in the chosen language; More shows that author's books. */
    @Test
    public void authorTab() {
        sync();
        activity.findViewById(R.id.tab_author).performClick();
        // subList(3, 10) skips the screen's first three texts and takes two author sections, each
        // read as its title, More, then its book titles.
        assertEquals(List.of("Abdul Karim", "More", "محرم کے فضائل", "آدابِ زندگی", "Hasan Mahmood", "More", "سیرت کی باتیں"), screen("Hasan Mahmood").subList(3, 10));
        more("Abdul Karim");
        // the grid's query has no order
        assertEquals(Set.of("Abdul Karim", "محرم کے فضائل", "آدابِ زندگی"), Set.copyOf(grid()));
        assertOpens(BookDescriptionActivity.class, "4", tap("محرم کے فضائل"));
        activity.findViewById(R.id.tab_author).performClick();
        screen("Hasan Mahmood");
        // Switching language on the Author tab reloads it in English with the same authors in the
        // same order.
        tap("English");
        assertEquals(List.of("Abdul Karim", "More", "Etiquette of Life", "Hasan Mahmood", "More", "Stories of the Prophets"), screen("Etiquette of Life").subList(3, 9));
    }

    /** Month tab: one section for each Islamic month with books in the chosen language. */
    @Test
    public void monthTab() {
        sync();
        activity.findViewById(R.id.tab_month).performClick();
        // Each month section reads as its title, More, then the books filed under that month.
        assertEquals(List.of("Muharram Ul Haram", "More", "محرم کے فضائل", "Ramadan ul Mubarak", "More", "سیرت کی باتیں"), screen("Ramadan ul Mubarak").subList(3, 9));
        more("Ramadan ul Mubarak");
        assertEquals(List.of("Ramadan ul Mubarak", "سیرت کی باتیں"), grid());
        assertOpens(BookDescriptionActivity.class, "3", tap("سیرت کی باتیں"));
        activity.findViewById(R.id.tab_month).performClick();
        screen("Ramadan ul Mubarak");
        tap("English");
        assertEquals(List.of("Ramadan ul Mubarak", "More", "Stories of the Prophets"), screen("Stories of the Prophets").subList(3, 6));
    }

    /** Subject tab: one section for each category with books in the chosen language. */
    @Test
    public void subjectTab() {
        sync();
        activity.findViewById(R.id.tab_subject).performClick();
        // A book can fall under several subjects: محرم کے فضائل is listed under both Beliefs and
        // Biography.
        assertEquals(List.of("Beliefs", "More", "محرم کے فضائل", "آدابِ زندگی", "Biography", "More", "محرم کے فضائل", "سیرت کی باتیں"), screen("Biography").subList(3, 11));
        more("Biography");
        assertEquals(Set.of("Biography", "محرم کے فضائل", "سیرت کی باتیں"), Set.copyOf(grid()));
        assertOpens(BookDescriptionActivity.class, "4", tap("محرم کے فضائل"));
        activity.findViewById(R.id.tab_subject).performClick();
        screen("Biography");
        tap("English");
        assertEquals(List.of("Beliefs", "More", "Etiquette of Life", "Biography", "More", "Stories of the Prophets"), screen("Etiquette of Life").subList(3, 9));
    }

    /**
     * The drawer's New shows the last 15 days' books, the buttons switch to pamphlets and back, and rows open descriptions;
     * each list listens for finished downloads only while shown.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updates() {
        sync();
        // Position 2 of the drawer list is New.
        drawer(2);
        // From text index 2 on, the New list shows its count, then each book as eleven texts: the
        // title and five label-value pairs.
        assertEquals(List.of("2", "Seerat ki Batein", "Author:", "Hasan Mahmood", "Category:", "Biography", "Publisher:", "Noor Publishers", "Pages:", "3", "Language:", "Urdu"),
                screen("Seerat ki Batein").subList(2, 14));
        Button books = activity.findViewById(R.id.bookbtn);
        Button pamphlets = activity.findViewById(R.id.btnphm);
        // The selected button carries the highlight colour and the other stays white; NATIVE
        // graphics mode lets the canvas in colour() draw real pixels to sample.
        assertEquals(List.of(0xff039bff, Color.WHITE), List.of(colour(books), colour(pamphlets)));
        assertOpens(BookDescriptionActivity.class, "1", tap("Adab-e-Zindagi"));
        // Pausing and resuming must swap the receiver rather than add one; a second registration
        // on resume would make the count 2.
        controller.pause().resume();
        assertEquals(1, downloadReceivers());

        pamphlets.performClick();
        assertEquals(List.of("2", "Khane ke Madani Phool", "Author:", "Abdul Karim", "Category:", "Madani Phool"), screen("Khane ke Madani Phool").subList(2, 8));
        // The two colours swap once pamphlets are selected.
        assertEquals(List.of(Color.WHITE, 0xff039bff), List.of(colour(books), colour(pamphlets)));
        assertOpens(PamphletsDescriptionActivity.class, "201", tap("Namaz ka Tariqa"));
        controller.pause().resume();
        assertEquals(1, downloadReceivers());

        books.performClick();
        assertTrue(screen("Seerat ki Batein").contains("Adab-e-Zindagi"));
        activity.findViewById(R.id.tab_home).performClick();
        screen("Madani Phool");
        // Leaving the update list for Home must unregister its receiver, so the count drops to 0.
        assertEquals(0, downloadReceivers());
    }

    /** The drawer's Audio Books shows the grid of recorded books. */
    @Test
    public void drawerAudioBooks() {
        sync();
        // Position 3 of the drawer list is Audio Books.
        drawer(3);
        assertEquals(List.of("Audio Books", "سیرت کی باتیں"), grid());
        assertOpens(BookDescriptionActivity.class, "3", tap("سیرت کی باتیں"));
    }

    /** Covers come from the stand-in; a book whose cover is not there keeps the loading placeholder. */
    @Test
    public void coversLoadOverPlaceholder() {
        sync();
        // cover("1") is tested for null first because the card may not exist yet when polling
        // starts.
        Host.settle(() -> cover("1") != null && shadowOf(cover("1").getDrawable()).getCreatedFromResId() != R.drawable.loading, 5000);
        assertNotEquals(R.drawable.loading, shadowOf(cover("1").getDrawable()).getCreatedFromResId());
        // Card 4 is checked once, right after card 1 loaded; its drawable still comes from the
        // placeholder resource.
        assertEquals(R.drawable.loading, shadowOf(cover("4").getDrawable()).getCreatedFromResId());
    }

    /** Disabled languages stay out of the row; Updates keeps enabled rows changed in the last 15 days, in any language. */
    @Test
    public void disabledRowsAndFifteenDayWindow() throws Exception {
        // The data files are rewritten before sync() so the sync picks up the changed catalogue.
        JsonObject master = new Gson().fromJson(Files.readString(data("books-master.json")), JsonObject.class);
        // deepCopy keeps the added language from sharing entry 1's JsonObject, so the edits below
        // change only the new, disabled entry.
        JsonObject arabic = master.getAsJsonArray("languages").get(1).deepCopy().getAsJsonObject();
        arabic.addProperty("locale", "ar");
        arabic.addProperty("nativeName", "عربی");
        arabic.addProperty("isEnabled", 0);
        master.getAsJsonArray("languages").add(arabic);
        Files.writeString(data("books-master.json"), master.toString());
        JsonArray books = new Gson().fromJson(Files.readString(data("books.json")), JsonArray.class);
        // Offsets of 14 and 1 days fall inside the 15-day window and 16 days falls outside it, so
        // the rows at 1 and 5 qualify and the row at 3 does not, giving the count of 3 expected
        // below.
        books.get(1).getAsJsonObject().addProperty("modifiedDate", -14 * DAY);
        books.get(3).getAsJsonObject().addProperty("modifiedDate", -16 * DAY);
        books.get(5).getAsJsonObject().addProperty("modifiedDate", -DAY);
        Files.writeString(data("books.json"), books.toString());

        sync();
        // The disabled entry added above must not appear, leaving the same two chips.
        assertEquals(List.of("اردو", "English"), Host.texts(activity.findViewById(R.id.horizontal_recycler_view)));
        activity.findViewById(R.id.tab_update).performClick();
        List<String> shown = screen("Seerat ki Batein");
        assertEquals("3", shown.get(2));
        // Each row is eleven texts after the count at index 2, so titles sit at 3, 14 and 25; the
        // English title among Urdu ones shows that the window ignores the chosen language.
        assertEquals(List.of("Etiquette of Life", "Seerat ki Batein", "Adab-e-Zindagi"), List.of(shown.get(3), shown.get(14), shown.get(25)));
    }

    /** Runs the sync job and waits for the Home it refreshes. */
    private void sync() {
        Host.sync(app);
        // Home's last section title marks the end of the refresh the sync triggers.
        screen("Madani Phool");
    }

    private View content() {
        return activity.findViewById(R.id.content_main);
    }

    private List<String> screen(String awaited) {
        // The result of settle is not checked; if the text never appears, the caller's assertion
        // fails on the list returned.
        Host.settle(() -> Host.texts(content()).contains(awaited), 5000);
        return Host.texts(content());
    }

    private List<String> sections() {
        return Host.texts(activity.findViewById(R.id.my_recycler_view));
    }

    private List<String> grid() {
        // A condition that never holds uses settle only for its 200 ms limit, giving the grid
        // fragment time to be committed and filled.
        Host.settle(() -> false, 200);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FragmentFullGrid);
        return Host.texts(content());
    }

    private void more(String section) {
        View v = find(content(), section);
        // Climbs from the title until an ancestor contains a More button, which is the section's
        // own row; the text must be a section title, since the climb has no other stop.
        while (v.findViewById(R.id.btnMore) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.btnMore).performClick();
    }

    private Intent tap(String text) {
        View v = find(content(), text);
        // Cards put the listener on a container, so the climb goes from the text to the nearest
        // clickable ancestor.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The short wait lets the click's work run; getNextStartedActivity removes the intent from
        // the queue, so each tap's intent is read once and is null if nothing was started.
        Host.settle(() -> false, 100);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void drawer(int position) {
        ListView list = activity.findViewById(R.id.navList);
        // No row view is passed; the list's item-click listener receives only the position and id.
        list.performItemClick(null, position, 0);
    }

    /** The cover of the first card with this id. */
    private ImageView cover(String id) {
        // Covers are matched by content description; a view with none compares as the string
        // "null" and never matches an id.
        return (ImageView) find(content(), v -> v instanceof ImageView && id.equals(String.valueOf(v.getContentDescription())));
    }

    private View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static View find(View v, Predicate<View> wanted) {
        // Pre-order depth-first: the root is tested before its children and the first match down
        // the leftmost branch wins, so repeated titles resolve to the earliest one in the tree.
        if (wanted.test(v)) {
            return v;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour drawn on the button, left of its text. */
    private static int colour(View button) {
        // createBitmap throws on a zero width or height, so the button must be laid out; the
        // sample point is one eighth across and halfway down.
        Bitmap picture = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(picture));
        return picture.getPixel(button.getWidth() / 8, button.getHeight() / 2);
    }

    private int downloadReceivers() {
        // Counts every receiver on the application for the download-complete action, whichever
        // activity or fragment registered it.
        return shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    private static void assertOpens(Class<?> screen, String id, Intent intent) {
        // Checks only the target class and the "id" string extra; a null intent, when nothing
        // started, throws here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    private static Path data(String name) {
        // Files under Host.DATA, the place the window test edits before syncing.
        return new File(Host.DATA, name).toPath();
    }
}
