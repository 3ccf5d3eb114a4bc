/*
 * Shared helpers for the Robolectric tests: clearing app singletons, serving a fresh copy of the
 * sample data over HTTP, running the sync job as the scheduler would, and pumping the main looper
 * until a condition holds. Tests call reset and serve in setUp, then sync before anything that
 * needs downloaded books, and use settle wherever work is posted to the looper or done on other
 * threads.
 */
package com.telnero.OnlineIslamicBooks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Utilities.Services.EbookService;
import com.telnero.OnlineIslamicBooks.volley.AppSingleton;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The host's part in tests: the web-service stand-in on the address that library.base.url names,
 * serving a copy of the sample data, a new process's singletons for each test, running the sync
 * job as JobScheduler would, and the main looper run until work posted to it is done.
 */
final class Host {
    /**
     * Folder served over HTTP and rewritten from stubs/data by each serve call; its path comes
     * from the stub.data system property.
     */
    static final File DATA = new File(System.getProperty("stub.data"));
    /**
     * Per loaded copy of this class, so the server is started at most once per sandbox.
     */
    private static boolean serving;

    /** Each test gets new app storage from Robolectric, so the database singletons start anew. */
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, PamphletsDBHelper.class, AppDBHelper.class, AppSingleton.class, FirebaseRemoteConfig.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as the class itself are cleared, which drops each singleton
                // instance and leaves other statics as they are.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Starts the stand-in once for the run, on a fresh copy of stubs/data. */
    static void serve() throws IOException {
        freshData();
        if (!serving) {
            try {
                // A server already bound to the port by another sandbox throws here; it serves the
                // same DATA folder, so the run carries on.
                stub.library.LibraryServer.start(DATA, URI.create(System.getProperty("library.base.url")).getPort());
            } catch (UncheckedIOException alreadyServedByAnotherSandbox) {
                // the same data folder is served either way
            }
            serving = true;
        }
    }

    static void freshData() throws IOException {
        if (DATA.exists()) {
            try (Stream<Path> files = Files.walk(DATA.toPath())) {
                // Reverse order deletes each file before the folder that holds it, so folders are
                // empty when deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Path from = new File("stubs/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits a folder before its contents, so each target folder exists before
            // files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, DATA.toPath().resolve(from.relativize(p).toString()));
            }
        }
    }

    /** Runs EbookService as JobScheduler would, waits until its requests and writes are done, and gives the service. */
    static EbookService sync(Context context) {
        RequestQueue queue = AppSingleton.getInstance(context).getRequestQueue();
        AtomicInteger queued = new AtomicInteger();
        AtomicInteger open = new AtomicInteger();
        // Counting queued and finished requests tells when the sync's network work has drained,
        // since the job queues further pages only after earlier replies.
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
                open.incrementAndGet();
            }
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet();
        });
        EbookService job = Robolectric.buildService(EbookService.class).create().get();
        // onStartJob is called directly with null job parameters rather than through a scheduler.
        job.onStartJob(null);
        // books, book master, pamphlets and pamphlet master, then any further pages
        settle(() -> queued.get() >= 4 && open.get() == 0, 15000);
        // An extra second of pumping lets database writes posted after the last reply finish.
        settle(() -> false, 1000);
        return job;
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor runs main-looper tasks due within 20 ms of virtual time, while the real
            // sleep below lets background threads such as network replies make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The texts a user sees in a view tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
