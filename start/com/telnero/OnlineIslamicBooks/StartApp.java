/*
 * Launches the app's launcher activity as a device would, against sample data served by
 * LibraryServer, and runs the scheduled sync. It then prints every visible text on the screen and
 * saves a PNG of it. It asserts nothing, so it fails only when a step throws.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import stub.library.LibraryServer;

/**
 * The start example: Robolectric is the host. It launches the app's launcher activity as a device
 * would, with the web-service stand-in serving stubs/data, lets the sync job run, prints the texts
 * on the screen and writes a picture of it to target/start/home.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The library's web service is the stand-in, serving the sample data at library.base.url.
        LibraryServer.start(new File("stubs/data"), URI.create(System.getProperty("library.base.url")).getPort());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest, not a fixed name, and asSubclass throws if
        // it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The device runs the sync job that MainActivity scheduled; its broadcast refreshes Home.
        Host.sync(app);

        View screen = activity.getWindow().getDecorView();
        System.out.println("== Screen of " + launcher.getSimpleName());
        printTexts(screen);
        File png = new File("target/start/home.png");
        png.getParentFile().mkdirs();
        // The decor view's size after setup() sets the picture's size. At mdpi one dp is one
        // pixel, so the picture follows the 360 by 640 dp qualifier.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes draw put real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + png.getAbsolutePath());
    }

    /** Prints every text of the view tree, drawer rows included, one per line. */
    static void printTexts(View view) {
        // Only each view's own visibility is checked, so a visible text inside a hidden parent
        // still prints; buttons print too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
