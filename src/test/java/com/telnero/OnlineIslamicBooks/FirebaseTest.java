/*
 * Exercises the Firebase side of the app: incoming push messages turned into notifications, and
 * the Remote Config update check run when the app starts. push runs FirebaseMessageService on a
 * message and returns the first notification posted, while startWithRemoteConfig writes a
 * properties file, points the firebase.remoteconfig.file system property at it and reruns the
 * Application's onCreate so the update check sees it. tearDown clears that property and the
 * singletons, so config from one test never leaks into the next.
 */
package com.telnero.OnlineIslamicBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.OnlineIslamicBooks.Firebase.FirebaseMessageService;
import com.telnero.OnlineIslamicBooks.Firebase.MyFirebaseRemoteConfigService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.serve();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("firebase.remoteconfig.file");
        Host.reset();
    }

    /** After the sync, a message for a book posts a big-picture notification whose tap opens that book's details. */
    @Test
    public void pushMessageOpensBook() {
        // The message names book 1, so the books must be synced first for the notification and the
        // details screen to find it.
        Host.sync(app);
        Notification n = push(Map.of("data", "{\"id\":1}", "title", "New book", "image",
                System.getProperty("library.base.url") + "/Data/Books/Read/ur/2023/101/bt101.jpg"));
        assertEquals("eBook_Library_firebase_notification", n.getChannelId());
        assertEquals("New book", n.extras.getString(Notification.EXTRA_TEXT));
        // A picture in the extras means the image at that URL on the served data was fetched and
        // the big-picture style was used.
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
        // The saved Intent of the content PendingIntent is what a tap would launch, so building
        // BookDescriptionActivity from it shows what the user would see.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        BookDescriptionActivity details = Robolectric.buildActivity(BookDescriptionActivity.class, tap).setup().get();
        assertEquals("آدابِ زندگی", ((TextView) details.findViewById(R.id.tvbname)).getText().toString());
    }

    /** A message without a title or a book id shows no notification; without a loadable image it keeps the plain style. */
    @Test
    public void missingKeyAndPlainNotification() {
        // push returns the first notification ever posted in this test, so both cases that must
        // post nothing run before the one that posts.
        assertNull(push(Map.of("data", "{\"id\":1}", "image", "x")));
        assertNull(push(Map.of("data", "{}", "title", "New book", "image", "x")));
        Notification n = push(Map.of("data", "{\"id\":1}", "title", "New book", "image",
                System.getProperty("library.base.url") + "/Data/missing.jpg"));
        assertFalse(n.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    /** A flagged newer version fetched at start shows the update dialog, and Yes opens the update URL. */
    @Test
    public void updateCheckShowsDialog() throws Exception {
        // The flag is on and 2.7 is newer than the installed version, so the dialog is expected.
        startWithRemoteConfig("true", "2.7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Available Version: 2.7"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short pump lets the click handler's posted work start the update Intent.
        Host.settle(() -> false, 50);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://store.example/app", open.getDataString());
    }

    /** Defaults are handed to Remote Config; equal versions or the flag off show no dialog. */
    @Test
    public void updateCheckWithoutDialog() throws Exception {
        // With no config file set, onCreate hands only the defaults to Remote Config, so the
        // current version key reads its default.
        app.onCreate();
        assertEquals("1.0.0", FirebaseRemoteConfig.getInstance().getString(MyFirebaseRemoteConfigService.KEY_CURRENT_VERSION));
        // 2.6 with the flag on and 2.7 with the flag off both yield no dialog, so the version
        // comparison and the flag each gate it.
        for (String[] config : List.of(new String[]{"true", "2.6"}, new String[]{"false", "2.7"})) {
            startWithRemoteConfig(config[0], config[1]);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(updateDialog());
        }
    }

    /**
     * The framework AlertDialog is searched, and ProgressDialog is excluded because it is a
     * subclass of AlertDialog.
     */
    private static AlertDialog updateDialog() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).findFirst().orElse(null);
    }

    private Notification push(Map<String, String> data) {
        Robolectric.buildService(FirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** The app process starts with this Remote Config source, and the fetch completes. */
    private void startWithRemoteConfig(String required, String version) throws Exception {
        File source = new File(Host.DATA, "remote-config.properties");
        try (FileWriter w = new FileWriter(source)) {
            w.write(MyFirebaseRemoteConfigService.KEY_UPDATE_REQUIRED + "=" + required + "\n"
                    + MyFirebaseRemoteConfigService.KEY_CURRENT_VERSION + "=" + version + "\n"
                    + MyFirebaseRemoteConfigService.KEY_UPDATE_URL + "=https://store.example/app\n");
        }
        // Remote Config reads this property when onCreate runs, so it must be set before that
        // call.
        System.setProperty("firebase.remoteconfig.file", source.getPath());
        app.onCreate();
        // A short pump lets the fetch finish and its listener show any dialog before the test
        // looks.
        Host.settle(() -> false, 100);
    }
}
