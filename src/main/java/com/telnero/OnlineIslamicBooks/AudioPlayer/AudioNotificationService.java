/*
 * Plays one audio item at a time, either a stream URL or a local file path, as a started and bound
 * service that keeps a notification with playback controls. Intents from the activity and the
 * notification buttons carry an action string, which onStartCommand maps to a code and dispatches.
 * After playUrl prepares the player, onPrepared starts playback, fills the bound views, starts a
 * once-a-second seek bar ticker and moves the service to the foreground. Every state change is
 * reported by broadcasting a "play_pause" intent whose "action" extra names it. A connectivity
 * receiver is registered around playback and ends streaming when the device goes offline.
 */
package com.telnero.OnlineIslamicBooks.AudioPlayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.telnero.OnlineIslamicBooks.AudioPlayerActivity;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.R;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.SharedPreferencesFunctions;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioNotificationService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Used both as the NotificationChannel id and as the builder's channel, so on Android O and
     * later the notification is posted on the channel created in showNotification.
     */
    private static final String RADIO_CHANNEL_ID = "com.telnero.OnlineIslamicBooks";


    Runnable  task1;
    NotificationCompat.Builder status;
    /**
     * Assigned only in showNotification; finishPlayer's cancel sits in a try because of this.
     */
    NotificationManager mNotificationManager;
    /**
     * Created in initMusicPlayer on the thread running onCreate, which is the main thread for a
     * service, so posts to it run on the UI thread.
     */
    Handler handler;

    /**
     * Set from the "media_url" extra; a value that URLUtil accepts as a URL is streamed, anything
     * else is treated as a file path.
     */
    String url;
    /**
     * Booklet id used for the notification title lookup and passed back to AudioPlayerActivity.
     */
    int id;
    private AudioManager mAudioManager;
    private DatabaseHelper db;
    /**
     * Created in onCreate, released and set to null in onDestroy; the bound client calls it
     * through the methods below.
     */
    public MediaPlayer player;
    private String[] channelNm = {"", ""}, channelAdd = {"", ""};
    /**
     * Returned to every bind; clients call getService on it for a direct reference in the same
     * process.
     */
    private final IBinder musicBind = new MusicBinder();
    private final String LOG = "AudioService";
    /**
     * Views handed in by the bound client; each stays null until its setter runs, and the update
     * methods skip a null view.
     */
    private SeekBar seekBar;
    private TextView timeCompleted, totalTime;
    /**
     * Single-thread scheduler for the seek bar tick; replaced on each updateSeekBar call and shut
     * down in onDestroy.
     */
    ScheduledExecutorService thread;


    @Override
    public void onCreate() {
        super.onCreate();
        // Sets up the player and audio focus before any start intent arrives, since onStartCommand
        // uses the player directly.
        initMusicPlayer();
        db = DatabaseHelper.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Shutdown order releases the player, then drops handler callbacks, focus and the
        // receiver, then stops the ticker; nulling player last makes isPlaying return false for a
        // client still holding the service.
        super.onDestroy();
        player.release();
        handler.removeCallbacks(task1);
        mAudioManager.abandonAudioFocus(this);
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception ex) {
            // the receiver may not be registered
        }

        if (thread != null) {
            thread.shutdown();
        }
        player = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }



    /**
     * Requests focus once at creation, so later focus changes reach onAudioFocusChange.
     */
    public void initMusicPlayer() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        player = new MediaPlayer();
        handler = new Handler();
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });

        player.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra)
            {
                // Buffering start and end toggle the activity's loading dialog through its static
                // methods; returning false leaves the info event for the platform to handle.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    AudioPlayerActivity.showDialog();
                }

                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    AudioPlayerActivity.hideDialog();
                }

                return false;
            }
        });



    }

    /**
     * Lets the scheduler thread hand view updates to the UI thread through handler.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Returns START_STICKY, so the system recreates the service after killing it. Any exception in
     * the body is logged and hides the loading dialog.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A new URL replaces url and id and is saved as "media_current_link"; an intent
            // without it acts on the current item.
            if (intent.getStringExtra("media_url") != null) {
                url = intent.getStringExtra("media_url");
                id = intent.getIntExtra("media_id",0);
                SharedPreferencesFunctions.setPreference(this, "media_current_link", url);

            }

            // Action strings become codes first; for example "pause" becomes "1" and runs case 1.
            // Unknown actions give -1 and "no" gives 4, and neither case does anything.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "play_audio":
                        action = "0";
                        break;
                    case "pause":
                        action = "1";
                        break;
                    case "start":
                        action = "2";
                        break;
                    case "stop":
                        action = "3";
                        break;
                    case "no":
                        action = "4";
                        break;
                    default:
                        action = "-1";
                        break;
                }
                switch (Integer.valueOf(action)) {
                    // Play request: registers for connectivity changes, shows the loading dialog
                    // and loads url. Playback itself starts later in onPrepared.
                    case 0://this is the entry point for your service(user clicked play button)
                        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            registerReceiver(connectivityReceiver, filter,Context.RECEIVER_EXPORTED);
                        } else {
                            registerReceiver(connectivityReceiver, filter);
                        }
                        AudioPlayerActivity.showDialog();
                        player.reset();

                        try {
                            playUrl();
                        } catch (Exception e) {
                            Log.e("MUSIC SERVICE", "Error setting data source", e);
                        }

                        Intent playPauseIntent1 = new Intent("play_pause");
                        playPauseIntent1.putExtra("action", "play_audio");
                        sendBroadcast(playPauseIntent1);
                        break;

                    // The receiver is unregistered inside a try because it may not be registered.
                    // The pause broadcast goes out before the player pauses.
                    case 1:
                        try {
                            unregisterReceiver(connectivityReceiver);
                        } catch (Exception ex) {
                            // the receiver may not be registered
                        }
                        Intent playPauseIntent = new Intent("play_pause");
                        playPauseIntent.putExtra("action", "pause");
                        sendBroadcast(playPauseIntent);
                        player.pause();
                        Log.i(LOG,"Clicked Play");

                        break;
                    // Toggle sent by the notification's play button. The "is_playing" extra holds
                    // the state after the toggle, so pausing a playing track sends false.
                    case 2:
                        playPauseIntent = new Intent("play_pause");
                        //registering the connectivity change on whenever media playing
                        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                        if (player.isPlaying()) {
                            player.pause();
                            playPauseIntent.putExtra("is_playing", false);
                        } else {
                            player.start();
                            playPauseIntent.putExtra("is_playing", true);
                        }

                        playPauseIntent.putExtra("action", "start");
                        sendBroadcast(playPauseIntent);
                        break;
                    // Stop ends the service through finishPlayer and then drops the connectivity
                    // receiver.
                    case 3:
                        Log.i(LOG, "Received Stop Foreground Intent");
                        finishPlayer();
                        //then unregister so it doesn't repeat itself
                        unregisterReceiver(connectivityReceiver);
                        break;
                    case 4:
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("onStartCommand", e.toString());
            AudioPlayerActivity.hideDialog();
        }
        return START_STICKY;
    }


    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Resets the player to idle, removes the foreground notification, stops the service, tells
     * listeners "stop" and clears the saved link. url is left as it was.
     */
    private void finishPlayer()
    {
        player.reset();
        stopForeground(true);
        stopSelf();
        Intent pausePlayIntent= new Intent("play_pause");
        pausePlayIntent.putExtra("action","stop");
        sendBroadcast(pausePlayIntent);
        SharedPreferencesFunctions.unsetPreference(this,"media_current_link");
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // FOREGROUND_SERVICE is the id passed to startForeground in showNotification. The two must stay
                // equal.
                mNotificationManager.cancel(Constants.FOREGROUND_SERVICE);
            }
        }catch (Exception ex){}
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotification() {

        RemoteViews bigView = new RemoteViews(getPackageName(),
                R.layout.status_bar_audio_notification);
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        String channelName = db.getBookletName(id);

            bigView.setTextViewText(R.id.status_bar_track_name, channelName);


        Intent notificationIntent = new Intent(this, AudioPlayerActivity.class);
        notificationIntent.putExtra("book_in_lang_id", id);
        notificationIntent.putExtra("audio_url", url);
        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a new
        // track's id and url reach the activity. Android 12 and later require a mutability flag,
        // hence FLAG_IMMUTABLE there.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent;
            playIntent = new Intent(this, AudioNotificationService.class);
            playIntent.setAction("start");

            // The three button intents share request code 0 but carry different actions, so the
            // system treats them as three distinct PendingIntents. The buttons map as play to
            // "start", collapse to "stop" and pause to "pause".
            PendingIntent playPendingIntent = PendingIntent.getService(this, 0,
                    playIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

            Intent stopIntent = new Intent(this, AudioNotificationService.class);
            stopIntent.setAction("stop");
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
                    stopIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

            Intent pauseIntent = new Intent(this, AudioNotificationService.class);
            pauseIntent.setAction("pause");
            PendingIntent pausePendingIntent = PendingIntent.getService(this, 0,
                    pauseIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
            bigView.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
            bigView.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
            bigView.setOnClickPendingIntent(R.id.status_bar_pause, pausePendingIntent);

            NotificationChannel notificationChannel = null;

            // Channels exist only from Android O, so the channel is built and registered only
            // there, before the notification is built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel =
                        new NotificationChannel(RADIO_CHANNEL_ID, getString(R.string.islamic_book), NotificationManager.IMPORTANCE_DEFAULT);
            }
            status = new NotificationCompat.Builder(this, RADIO_CHANNEL_ID);
            status.setCustomBigContentView(bigView);
            status.setContent(bigView);
            status.setPriority(NotificationCompat.PRIORITY_HIGH);
            status.setOngoing(true);
            status.setSmallIcon(R.drawable.ic_launcher_transparent);
            status.setContentIntent(pendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            Notification notification = status.build();
            // Must use the same id that finishPlayer cancels. This keeps the service in the
            // foreground while audio plays.
            startForeground(Constants.FOREGROUND_SERVICE, notification);
    }





    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.reset();
        Log.d("onCompletion", "finish");
        finishPlayer();
        AudioPlayerActivity.hideDialog( );
    }

    //error handling
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        AudioPlayerActivity.hideDialog( );
        Log.d("onError",what+"      "+extra);
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {


        // Any loss of focus (the AUDIOFOCUS_LOSS codes are negative) pauses playback. A gain is
        // ignored.
        if (focusChange < 0)
        //pause playback
        {

            // unregisterReceiver throws if the receiver is not registered, and the catch then
            // skips the broadcast and the pause that follow it.
            try {
                unregisterReceiver(connectivityReceiver);
                Intent playPauseIntent1 = new Intent("play_pause");
                playPauseIntent1.putExtra("action", "pause");
                sendBroadcast(playPauseIntent1);
                player.pause();

            } catch (Exception ex) {
                Log.d("FocusChange",ex.toString());
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //start playback
        mp.start();
        AudioPlayerActivity.hideDialog( );
        updateTotalTime();
        updateSeekBar();
        showNotification();
    }


    /**
     * Checks is the URL is file or url and playing it
     */
    private void playUrl()  {
        try {
            Uri myUri = null;
            if (URLUtil.isValidUrl(url)) {
                myUri = Uri.parse(url);
            } else {
                File file = new File(url);
                myUri = Uri.fromFile(file);
            }

            if (myUri != null) {
                if (player != null) {
                    player.reset();
                    AudioPlayerActivity.showDialog();
                    player.setDataSource(this, myUri);
                    player.setOnPreparedListener(this);
                    player.setOnCompletionListener(this);
                    player.setOnErrorListener(this);


                    if (URLUtil.isValidUrl(url))
                        player.prepareAsync();
                    else
                        player.prepare();




                } else {
                    showToast("player not initialize");
                }
            } else {
                showToast("url is empty");
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("HSN error","error "+e.getMessage().toString());
            AudioPlayerActivity.hideDialog();
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    public class MusicBinder extends Binder
    {
        public AudioNotificationService getService()
        {
            return AudioNotificationService.this;
        }
    }


    /**
     * Return boolean value is playing or not
     *
     * @return true if playing else false
     */
    public  boolean isPlaying() {
        if (player != null) {
            try {
                return player.isPlaying();
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * pause music
     */
    public void pausePlayer() {
        player.pause();
    }


    /**
     * Seek to specify postion using seekBar
     *
     * @param posn seek to specify position
     */
    public void seek(int posn) {
        // posn is a position in milliseconds, the same unit as the seek bar's max.
        player.seekTo(posn);
    }


    /**
     * Starts the music player
     */
    public void playPlayer() {
        player.start();
    }


    /**
     * Release the audio player objext
     */
    public void onRelease() {
        player.release();
    }

    /**
     * Stops the music player
     */
    public void stopPlayer() {
        // After this, getAudioId returns an empty string until a new URL arrives.
        player.reset();
        url = "";

    }


    /**
     * Returns the current URL, not the numeric id.
     */
    public String getAudioId() {
        return url;
    }


    /**
     * Updates the total time text with the duration of the track
     */
    public void updateTotalTime() {
        if (totalTime != null) {
            if (-1 != player.getDuration()) {

                final int[] timeArray = {0, 1, 2};
                convertMillisecondsToHoursAndMinutes(player.getDuration(), timeArray);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalTime.setText(String.format("%02d:%02d", Math.abs(timeArray[1]), Math.abs(timeArray[2])));
                    }
                });
            }
        }
    }


    /**
     * Shuts down any earlier ticker first so only one updates the views. Sets the bar's max to the
     * duration and ticks every second from now.
     */
    public void updateSeekBar() {

        if (thread != null) {
            thread.shutdownNow();
        }
        if (seekBar != null) {
            if (-1 != player.getDuration()) {
                seekBar.setMax(player.getDuration());
                final int total = player.getDuration();
                Runnable run = new Runnable() {

                    // Kept as a field of the runnable so a failed getCurrentPosition reuses the
                    // previous value, starting at 0.
                    int currentPosition;
                    @Override
                    public void run() {
                        try {
                            currentPosition = player.getCurrentPosition();
                        } catch (Exception ex) {
                            Log.d("SeekBar","getCurrentposition");
                        }

                        Log.d("SeekBar", String.valueOf(currentPosition));
                        if (player != null )
                        {
                            // Positions at or past the duration leave the bar and text as they
                            // are.
                            if (currentPosition < total) {
                                seekBar.setProgress(currentPosition);
                                if (timeCompleted != null) {
                                    if (-1 != currentPosition) {

                                        final int[] timeArray = {0, 1, 2};
                                        convertMillisecondsToHoursAndMinutes(currentPosition, timeArray);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (currentPosition < 0)
                                                    timeCompleted.setText("00:00:00");
                                                else {
                                                    // Unlike the total time, this shows hours as well;
                                                    // for example 65000 ms gives "00:01:05".
                                                    timeCompleted.setText(String.format("%02d:%02d:%02d", Math.abs(timeArray[0]), Math.abs(timeArray[1]), Math.abs(timeArray[2])));

                                                }
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    }
                };
                thread = Executors.newScheduledThreadPool(1);
                thread.scheduleAtFixedRate(run, 0, 1, TimeUnit.SECONDS);
                // Only user drags seek, and only to positions below the duration, so the ticker's
                // own setProgress calls don't seek the player.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        if (fromUser) {
                            if (player != null && progress < player.getDuration()) {
                                player.seekTo(progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * If audio is already playing, the ticker starts now; otherwise onPrepared starts it.
     */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (isPlaying()) {
            updateSeekBar();
        }
    }

    public TextView getTimeCompleted() {
        return timeCompleted;
    }

    public void setTimeCompleted(TextView timeCompleted) {
        this.timeCompleted = timeCompleted;
    }

    /**
     * Sets the same field as setTimeCompleted.
     */
    public void setTextView(TextView textView) {
        this.timeCompleted = textView;
    }

    /**
     * Fills the text at once when a duration is already known.
     */
    public void setTotalTime(TextView totalTime) {
        this.totalTime = totalTime;
        updateTotalTime();
    }

    public TextView getTotalTime() {
        return totalTime;
    }


    /**
     * Sets the current track time to Text(correct) format
     *
     * @param milliseconds
     *            Takes the time of current track
     * @param timeArray
     *            seperates the time into hours,minutes and seconds and put into
     *            array
     */
    private void convertMillisecondsToHoursAndMinutes(long milliseconds,
                                                      int[] timeArray) {
        // Example: 3725000 ms gives 3725 s, so [2]=5, [1]=2 and [0]=1. Hours wrap at 24, and a
        // negative input gives negative parts, which is why callers apply Math.abs.
        long seconds = milliseconds / 1000;
        timeArray[2] = (int) ((seconds) % 60);
        timeArray[1] = (int) ((seconds / (60)) % 60);
        timeArray[0] = (int) ((seconds / (60 * 60)) % 24);

    }

    /**
     * Shows a short toast message
     */
    private void showToast(String messageToaster) {
        Toast.makeText(this, messageToaster, Toast.LENGTH_SHORT).show();
    }

    /*
       Connectivity Check
    */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Helper helper = new Helper(getApplicationContext());
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (!helper.isOnline()) {
                        if (url.contains("http")) {
                            finishPlayer();
                        }
                        unregisterReceiver(connectivityReceiver);
                    }
                    break;
            }
        }
    };
}
