/*
 * Gathers the calls that exist only from API 26 into static methods: building a
 * NotificationChannel and registering a receiver with flags. Callers invoke them behind their own
 * SDK_INT check, because nothing here checks the version. Each registerReceiver overload takes the
 * concrete host class and calls that host's own registerReceiver. The receiver is therefore tied
 * to that component and has to be unregistered on the same component.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import com.telnero.OnlineIslamicBooks.AudioPlayer.AudioNotificationService;

/**
 * Static forwarders that keep API-level-specific platform calls out of the calling classes. Each
 * receiver overload passes its flags through unchanged.
 */
public final class ApiCompat {
    /**
     * NotificationChannel exists from API 26, so callers must run this only behind that version
     * check.
     */
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * There is one overload per host type. Each returns what registerReceiver returns: the current
     * sticky intent for the filter, or null.
     */
    public static Intent registerReceiver(FragmentActivity fragmentActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // The three-argument registerReceiver with flags was added in API 26, which is why callers
        // keep the version check and use the two-argument form below it.
        return fragmentActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    /**
     * The service overload ties the registration to the service rather than to an activity, so it
     * stays in place until the service unregisters it.
     */
    public static Intent registerReceiver(AudioNotificationService audioNotificationService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return audioNotificationService.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(AudioPlayerActivity audioPlayerActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return audioPlayerActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(BookDescriptionActivity bookDescriptionActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return bookDescriptionActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(FavoriteActivity favoriteActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return favoriteActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(MainActivity mainActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return mainActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static Intent registerReceiver(PamphletsDescriptionActivity pamphletsDescriptionActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return pamphletsDescriptionActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }
}
