/*
 * An Application subclass that keeps itself in a static field for getInstance. At startup it
 * prepares Firebase Remote Config for MyFirebaseRemoteConfigService by registering defaults for
 * its three keys, activating any earlier fetched values, and fetching again. Newly fetched values
 * become active only in the fetch callback, so checks that run before it completes see older or
 * default values.
 */
package com.telnero.OnlineIslamicBooks.Firebase;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class ApplicationController extends Application {

    public static final String TAG = ApplicationController.class.getSimpleName();
    private static ApplicationController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        // The field is assigned only here, so getInstance returns null until the application's
        // onCreate has run.
        mInstance = this;
        firebaseRemoteConfig();
    }

    public static synchronized ApplicationController getInstance() {
        return mInstance;
    }


    private void firebaseRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put(MyFirebaseRemoteConfigService.KEY_UPDATE_REQUIRED, false);
        defaultMap.put(MyFirebaseRemoteConfigService.KEY_CURRENT_VERSION, "1.0.0");
        defaultMap.put(MyFirebaseRemoteConfigService.KEY_UPDATE_URL, "");
        // With these defaults and nothing fetched yet, the update flag reads false and
        // MyFirebaseRemoteConfigService.check does nothing.
        firebaseRemoteConfig.setDefaultsAsync(defaultMap);

        // Activating before the new fetch makes values fetched on an earlier launch live right
        // away.
        firebaseRemoteConfig.activate();

        long cacheExpiration = 60; // in seconds

        // With a 60-second cache expiration, a fetch made within a minute of the last successful
        // one reuses the cached values instead of contacting the server.
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG,"remote config is fetched.");
                            firebaseRemoteConfig.activate();
                        }
                    }
                });

    }
}
