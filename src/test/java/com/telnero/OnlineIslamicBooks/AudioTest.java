/*
 * Drives the audio screens end to end under Robolectric. Host serves data from files under
 * Host.DATA, and tests edit headings.json with Gson before a fetch. Each test opens
 * BookDescriptionActivity, AudioListActivity or AudioPlayerActivity and checks the started
 * intents, the listed texts and the database. For the player, a real AudioNotificationService
 * instance is built and bound by hand. run takes the place of plain looper idling, so intents
 * started for the service are delivered as the system would, in order with the main looper's
 * tasks.
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnero.OnlineIslamicBooks.AudioPlayer.AudioNotificationService;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * A fixed, tall screen keeps layout-dependent results the same between runs, such as which heading
 * rows the recycler view lays out and where the seek bar touch lands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AudioTest {
    /**
     * Built from the library.base.url system property; every expected audio URL in the assertions
     * is this prefix plus a file name such as 1.mp3.
     */
    private static final String AUDIO = System.getProperty("library.base.url") + "/Data/Audio/";
    private Application app;
    private DatabaseHelper db;
    private AudioNotificationService service;
    private Intent delivered;
    private ActivityController<AudioPlayerActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Reset, serve and sync run again before each test, so each test starts from the same
        // data.
        Host.reset();
        Host.serve();
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(app);
        Host.sync(app);
    }

    /** Details of the recorded book fetch its headings; with one heading the Audio button opens the player on it. */
    @Test
    public void audioButtonOpensPlayerForOneHeading() throws Exception {
        JsonObject headings = headings();
        // Removing index 2 before index 1 keeps the indexes from shifting, leaving only the first
        // heading for book 3.
        headings.getAsJsonArray("3").remove(2);
        headings.getAsJsonArray("3").remove(1);
        write(headings);
        BookDescriptionActivity details = details();

        details.findViewById(R.id.idAudio).performClick();

        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AUDIO + "1.mp3", next.getStringExtra("audio_url"));
        // The book_in_lang_id extra carries book 3, the id that details() opens.
        assertEquals(3, next.getIntExtra("book_in_lang_id", 0));
    }

    /** With several headings the button opens the list, which fetches the changes, stores them with the total, lists and filters them, and a tap opens the player on that heading. */
    @Test
    public void headingListFetchesListsFiltersAndOpensPlayer() throws Exception {
        // details() runs first, so the unchanged headings are stored before the edited file is
        // written.
        BookDescriptionActivity details = details();
        JsonObject headings = headings();
        JsonArray rows = headings.getAsJsonArray("3");
        // Rows 1 and 2 change after that first fetch, so the list must fetch a rename and a
        // disable, while row 0 stays as stored.
        rows.get(1).getAsJsonObject().addProperty("heading", "Renamed");
        rows.get(2).getAsJsonObject().addProperty("isEnabled", 0);
        for (int i = 1; i < 3; i++) {
            rows.get(i).getAsJsonObject().addProperty("modifiedDate", -1000);
        }
        write(headings);
        details.findViewById(R.id.idAudio).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), open.getComponent().getClassName());

        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, open).setup().get();
        ViewGroup rowsView = list.findViewById(R.id.audio_recycler_view);
        // The disabled Chapter 3 drops out, Chapter 2 shows its new name, and the stored total
        // follows to 2.
        assertTrue(Host.settle(() -> Host.texts(rowsView).equals(List.of("Chapter 1", "Renamed")), 5000));
        assertEquals(2, db.getBook(3).getTotalRecord());
        // A condition that never holds simply waits 500 ms, giving any further page requests time
        // to be logged before the count.
        Host.settle(() -> false, 500);
        // Each request's URL is logged under AudioResponse, so one such line means one request.
        assertEquals(1, ShadowLog.getLogsForTag("AudioResponse").stream().filter(l -> l.msg.startsWith("http")).count());

        ((TextView) list.findViewById(R.id.etSearch)).setText("ren");
        // "ren" matching "Renamed" shows that the filter ignores case.
        assertTrue(Host.settle(() -> Host.texts(rowsView).equals(List.of("Renamed")), 2000));
        rowsView.getChildAt(0).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The one remaining row is the second heading, whose audio is 2.mp3.
        assertEquals(AUDIO + "2.mp3", play.getStringExtra("audio_url"));
    }

    /** A second fetch of headings already stored adds no rows. */
    @Test
    public void secondFetchAddsNoDuplicateHeadings() throws Exception {
        details();
        JsonObject headings = headings();
        // Only row 0 changes, so both list screens fetch, yet the table must still hold the three
        // headings once each.
        headings.getAsJsonArray("3").get(0).getAsJsonObject().addProperty("modifiedDate", -1000);
        write(headings);
        Intent open = new Intent(app, AudioListActivity.class).putExtra("bookId", 3);
        Robolectric.buildActivity(AudioListActivity.class, open).setup();
        Robolectric.buildActivity(AudioListActivity.class, open).setup();
        Host.settle(() -> false, 1500);
        // Counting the raw table rows checks the stored data directly, not what the list shows.
        android.database.Cursor rows = db.getDataFromQuery("select * from book_online_read_heading");
        assertEquals(3, rows.getCount());
        rows.close();
    }

    /** A fetch that fails leaves the stored headings, the total and the list as they were. */
    @Test
    public void failedFetchLeavesList() throws Exception {
        details();
        // The fail file in Host.DATA is what makes the list's fetch fail in this test.
        assertTrue(new File(Host.DATA, "fail").createNewFile());
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, new Intent(app, AudioListActivity.class).putExtra("bookId", 3)).setup().get();
        Host.settle(() -> false, 1500);
        assertEquals(List.of("Chapter 1", "Chapter 2", "Chapter 3"), Host.texts(list.findViewById(R.id.audio_recycler_view)));
        assertEquals(3, db.getBook(3).getTotalRecord());
    }

    /** A heading without audio is not listed, and the list stops asking once a page brings no new heading. */
    @Test
    public void headingWithoutAudioEndsPaging() throws Exception {
        JsonObject headings = headings();
        // Only the third heading loses its audio URL.
        headings.getAsJsonArray("3").get(2).getAsJsonObject().remove("audioUrl");
        write(headings);
        details();
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, new Intent(app, AudioListActivity.class).putExtra("bookId", 3)).setup().get();
        Host.settle(() -> false, 1500);
        assertEquals(List.of("Chapter 1", "Chapter 2"), Host.texts(list.findViewById(R.id.audio_recycler_view)));
        // One logged request shows that paging stopped after the first page.
        assertEquals(1, ShadowLog.getLogsForTag("AudioResponse").stream().filter(l -> l.msg.startsWith("http")).count());
    }

    /** The player plays the URL in the service, the elapsed time and seek bar follow, a touch on the bar seeks, share sends the link, the end is shown on the screen, and the next track plays on after the screen resumes. */
    @Test
    public void playerPlaysSeeksSharesAndEnds() {
        AudioPlayerActivity player = player("1.mp3");
        player.findViewById(R.id.play_audio_resala).performClick();
        // 2500 ms covers start-up and the 100 ms preparation delay registered in player().
        run(2500);
        assertEquals(Uri.parse(AUDIO + "1.mp3"), shadowOf(service.player).getSourceUri());
        assertTrue(service.isPlaying());
        SeekBar bar = player.findViewById(R.id.seekbar);
        TextView elapsed = player.findViewById(R.id.finish_audio_time);
        // The bar's maximum is the 10000 ms duration registered for the file.
        assertEquals(10000, bar.getMax());
        run(3000);
        // The elapsed text reads hours, minutes and seconds of the bar's progress, so a progress
        // of 3400 must read "00:00:03".
        assertTrue(Host.settle(() -> bar.getProgress() >= 3000
                && elapsed.getText().toString().equals(String.format("00:00:%02d", bar.getProgress() / 1000)), 3000));

        touch(bar);
        run(10);
        // After the touch at the bar's centre, the service's position must match the bar within
        // 100 ms.
        assertEquals(bar.getProgress(), service.player.getCurrentPosition(), 100);

        player.findViewById(R.id.share_audio_book).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's text carries the
        // audio URL.
        assertEquals("Audio Book Url : " + AUDIO + "1.mp3", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // 6000 ms more passes the track's 10000 ms end. The service stops itself, and the elapsed
        // text resets to the shorter "00:00".
        run(6000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("00:00", elapsed.getText().toString());
        assertEquals(R.drawable.play, icon(player));

        run(2500);
        // 2.mp3 is then loaded as the next track.
        assertEquals(Uri.parse(AUDIO + "2.mp3"), shadowOf(service.player).getSourceUri());
        screen.pause().resume();
        run(100);
        // After pause and resume the screen shows the pause icon, so one click now pauses the
        // running track.
        assertEquals(R.drawable.pause, icon(player));
        player.findViewById(R.id.play_audio_resala).performClick();
        run(100);
        assertFalse(service.isPlaying());
    }

    /** The notification shows the book, and its pause, play and stop buttons act on the service. */
    @Test
    public void notificationControlsService() {
        AudioPlayerActivity player = player("2.mp3");
        player.findViewById(R.id.play_audio_resala).performClick();
        run(2500);
        // bigContentView is a RemoteViews; apply inflates it into real views whose buttons can be
        // clicked and whose texts can be read.
        View notification = shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, null);
        assertEquals(List.of("Seerat ki Batein"), Host.texts(notification));

        notification.findViewById(R.id.status_bar_pause).performClick();
        run(100);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.play, icon(player));
        notification.findViewById(R.id.status_bar_play).performClick();
        run(100);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pause, icon(player));
        notification.findViewById(R.id.status_bar_collapse).performClick();
        run(1000);
        // Collapse both stops the service and takes it out of the foreground.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** The screen's play button pauses and resumes the running track, the icon follows, and a loss of audio focus pauses. */
    @Test
    public void pauseAndPlayToggleScreenState() {
        AudioPlayerActivity player = player("2.mp3");
        View button = player.findViewById(R.id.play_audio_resala);
        button.performClick();
        run(2500);
        assertEquals(R.drawable.pause, icon(player));
        button.performClick();
        run(100);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.play, icon(player));
        button.performClick();
        run(100);
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.pause, icon(player));

        // Takes the listener from the service's last focus request and calls it with a permanent
        // loss, as the system would.
        shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        run(100);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.play, icon(player));
    }

    private BookDescriptionActivity details() {
        // The id extra is passed as the String "3".
        BookDescriptionActivity details = Robolectric.buildActivity(BookDescriptionActivity.class,
                new Intent(app, BookDescriptionActivity.class).putExtra("id", "3")).setup().get();
        // Waits up to 5000 ms until book 3's headings total is stored, which shows that the
        // headings fetch has finished.
        Host.settle(() -> db.getBook(3).getTotalRecord() > 0, 5000);
        return details;
    }

    /**
     * The host's part for the player: the media files are known to the MediaPlayer, and the service the screen
     * binds and starts runs, with each intent handed to it as the system would.
     */
    private AudioPlayerActivity player(String file) {
        details();
        for (int n = 1; n <= 3; n++) {
            // Each file gets a 10000 ms duration and a 100 ms preparation delay; without
            // registered info the shadow player cannot load the source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AUDIO + n + ".mp3")), new ShadowMediaPlayer.MediaInfo(10000, 100));
        }
        // The service is built here rather than by the framework. Binding its component then
        // returns this instance's binder, so the screen and the test share it.
        service = Robolectric.buildService(AudioNotificationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioNotificationService.class), service.onBind(null));
        Intent open = new Intent(app, AudioPlayerActivity.class).putExtra("book_in_lang_id", 3).putExtra("audio_url", AUDIO + file);
        // screen is kept so a test can pause and resume the activity.
        screen = Robolectric.buildActivity(AudioPlayerActivity.class, open).setup();
        return screen.get();
    }

    /** Runs the main looper task by task for the given time, handing the service each intent sent to it before the next task. */
    private void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // bindService lands in the same list; the intent both bound and started is delivered once
                if (intent != delivered) {
                    // The service is reported as running before each delivery, for code that
                    // checks ActivityManager's running services.
                    ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
                    running.service = intent.getComponent();
                    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
                    service.onStartCommand(intent, 0, 1);
                }
                delivered = intent;
            }
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A zero time means no task is queued; a task due later than end is left for the idle
            // below.
            if (next == 0 || next > end) {
                break;
            }
            looper.runOneTask();
        }
        // Idles for the rest of the span, so the clock always ends at the requested time even when
        // the tasks ran out early.
        looper.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // Down and up are sent at the view's centre with the same time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static int icon(AudioPlayerActivity player) {
        // Returns the resource id the play button's current drawable was created from, so tests
        // can compare it with R.drawable.play or R.drawable.pause.
        return shadowOf(((ImageView) player.findViewById(R.id.play_audio_resala)).getDrawable()).getCreatedFromResId();
    }

    private static JsonObject headings() throws Exception {
        // Reads headings.json from Host.DATA so a test can edit it and write it back before the
        // next fetch.
        return new Gson().fromJson(Files.readString(new File(Host.DATA, "headings.json").toPath()), JsonObject.class);
    }

    private static void write(JsonObject headings) throws Exception {
        Files.writeString(new File(Host.DATA, "headings.json").toPath(), new Gson().toJson(headings));
    }
}
