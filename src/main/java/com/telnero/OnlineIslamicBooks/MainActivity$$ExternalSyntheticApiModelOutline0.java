package com.telnero.OnlineIslamicBooks;

import com.telnero.OnlineIslamicBooks.AudioPlayer.AudioNotificationService;

/**
 * Static forwarders that keep API-level-specific platform calls out of the calling classes. Each
 * receiver overload passes its flags int through unchanged.
 */
public final class MainActivity$$ExternalSyntheticApiModelOutline0 {
    /**
     * NotificationChannel exists from API 26, so callers must run this only behind that version
     * check.
     */
    public static android.app.NotificationChannel m(java.lang.String str, java.lang.CharSequence charSequence, int i) {
        return new android.app.NotificationChannel(str, charSequence, i);
    }

    /**
     * There is one overload per host type. Each returns what registerReceiver returns: the current
     * sticky intent for the filter, or null.
     */
    public static android.content.Intent m(androidx.fragment.app.FragmentActivity fragmentActivity, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return fragmentActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static android.content.Intent m(AudioNotificationService audioNotificationService, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return audioNotificationService.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static android.content.Intent m(AudioPlayerActivity audioPlayerActivity, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return audioPlayerActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static android.content.Intent m(BookDescriptionActivity bookDescriptionActivity, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return bookDescriptionActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static android.content.Intent m(FavoriteActivity favoriteActivity, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return favoriteActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static android.content.Intent m(MainActivity mainActivity, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return mainActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static android.content.Intent m(PamphletsDescriptionActivity pamphletsDescriptionActivity, android.content.BroadcastReceiver broadcastReceiver, android.content.IntentFilter intentFilter, int i) {
        return pamphletsDescriptionActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }
}
