/*
 * Plays a book's audio through AudioNotificationService, which holds the player; the activity
 * starts and binds that service, sends it actions by intent and mirrors its state in the play
 * button, seek bar and timer. onResume reads the book id and track URL from the intent, loads the
 * book and its audio list from DatabaseHelper, and re-binds if the service is already running.
 * Tapping play either toggles the current track, when the "media_current_link" preference matches
 * the URL, or starts a new one after a two-second delay. State comes back through "play_pause"
 * broadcasts, and a "stop" after playback began moves on to the next URL in audioList.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnero.OnlineIslamicBooks.AudioPlayer.AudioNotificationService;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Response.BookInLanguage;
import com.telnero.OnlineIslamicBooks.Response.BookOnlineReadHeadingResponse;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.SharedPreferencesFunctions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AudioPlayerActivity extends AppCompatActivity {
    SeekBar seekBar;
    ImageView playAudio;
    TextView timerFinish, audioName, audioHeading, audioShare;
    ImageView imageBook;
    /**
     * Set true by noActionService; while true, onServiceConnected sizes the seek bar from the
     * service player's duration.
     */
    public static boolean playPause;
    public MediaPlayer player;
    /**
     * True until a broadcast or the service connection reports that the current track has begun; a
     * "stop" advances to the next track only while this is false, and resets it so one stop
     * advances once.
     */
    private boolean intialStage = true;
    private String audioUrl = "";
    private AudioNotificationService audioService;
    /**
     * Static so the static showDialog and hideDialog can reach it; each onCreate replaces it with
     * the newest instance's dialog.
     */
    private static ProgressDialog pDialog;
    /**
     * Holds the cover URL last built by bookImage.
     */
    private String IMAGE_URL = "";
    private int bookId;
    private DatabaseHelper db;
    private BookInLanguage book;
    TextView timerComplete;
    private Helper helper;
    /**
     * Headings with audio URLs for the current book, loaded in onResume; more than one entry means
     * the book has several tracks and a visible heading.
     */
    private List<BookOnlineReadHeadingResponse> audioList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait ...");
        helper = new Helper(getApplicationContext());
        db = DatabaseHelper.getInstance(getApplicationContext());
        timerFinish = findViewById(R.id.finish_audio_time);
        seekBar = findViewById(R.id.seekbar);
        audioName = findViewById(R.id.audio_name);
        audioHeading = findViewById(R.id.audio_heading);
        seekBar = findViewById(R.id.seekbar);
        playAudio = findViewById(R.id.play_audio_resala);
        audioShare = findViewById(R.id.share_audio_book);
        imageBook = findViewById(R.id.book_image);


        // audioList is filled in onResume, which runs before any click can arrive, so it is set
        // here.
        playAudio.setOnClickListener(view -> {
            if (audioList.size() > 1) {
                getAudioObjectFromList();
            } else {
                playAudio(book.getNativeName(), audioUrl);
            }
        });
        audioShare.setOnClickListener(v -> {
            shareAudioBook("Audio Book Url : " + audioUrl);
        });
    }

    /**
     * Plays the entry whose URL equals audioUrl with that entry's heading as the title; if no
     * entry matches, nothing plays.
     */
    private void getAudioObjectFromList() {
        if (audioList.size() > 1) {
            for (BookOnlineReadHeadingResponse heading : audioList) {
                if (heading.getAudioUrl().equals(audioUrl)) {
                    audioUrl = heading.getAudioUrl();
                    playAudio(heading.getHeading(), audioUrl);
                    return;
                }
            }
        }
    }

    /**
     * Builds the cover URL from cursor columns, e.g. column 3 "x", column 19 "abcd…" and column 1
     * = 5 give ".../x/abcd/5/bt5.jpg"; with several rows the last one wins, and column 19 must
     * hold at least four characters for substring(0, 4).
     */
    private void bookImage() {
        Cursor cursor = db.getBookimag(bookId);
        while (cursor.moveToNext()) {
            IMAGE_URL = Constants.BOOK_COVER + cursor.getString(3) + "/" + String.valueOf(cursor.getString(19)).substring(0, 4) + "/" + cursor.getInt(1) + "/bt" + cursor.getInt(1) + ".jpg";
            Picasso.with(this).load(Constants.BOOK_COVER + cursor.getString(3) + "/" + String.valueOf(cursor.getString(19)).substring(0, 4) + "/" + cursor.getInt(1) + "/bt" + cursor.getInt(1) + ".jpg").resize(700, 950).placeholder(R.drawable.loading).into(imageBook);
        }

        cursor.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Listens for "play_pause" broadcasts for as long as the activity exists; onDestroy
            // unregisters the receiver.
            registerReceiver(mMessageReceiver_play_pause, new IntentFilter("play_pause"), RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver_play_pause, new IntentFilter("play_pause"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, and onNewIntent swaps in the newest intent, so a relaunch with
        // other extras switches book and track here; bookId falls back to 0 when the extra is
        // absent.
        audioUrl = getIntent().getStringExtra("audio_url");
        bookId = getIntent().getIntExtra("book_in_lang_id", 0);
        book = db.getBook(bookId);
        audioList = db.getAudio(book.getId());
        audioName.setText(book.getNativeName());
        if (audioList.size() > 1) {
            audioHeading.setVisibility(View.VISIBLE);
        } else {
            audioHeading.setVisibility(View.GONE);
        }
        bookImage();
        // When playback survives from an earlier visit, binding without a play action lets
        // onServiceConnected restore the button and seek bar.
        if (isMyServiceRunning(AudioNotificationService.class)) {
            noActionService();
        }
    }

    /**
     * Offline shows a toast; with the service running and the same URL stored as current, the call
     * toggles play/pause; otherwise a new track is started.
     */
    private void playAudio(String heading, String url) {
        audioHeading.setText(heading);
        if (helper.isOnline()) {
            if (isMyServiceRunning(AudioNotificationService.class)) {
                if (SharedPreferencesFunctions.getPreference(this, "media_current_link", "").equals(url)) {
                    pausePlay(url);
                } else {
                    initializeService(url);
                }
            } else {
                initializeService(url);
            }
        } else {
            showToast(getResources().getString(R.string.no_internet));
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Action "no" binds and starts the service without asking it to play anything.
     */
    private void noActionService() {
        Intent serviceIntent = new Intent(this, AudioNotificationService.class);
        serviceIntent.setAction("no");
        bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
        startService(serviceIntent);
        playPause = true;
    }

    /**
     * Shows the wait dialog, then after 2000 ms sends "play_audio" with the URL and book id; this
     * method does not hide the dialog.
     */
    private void initializeService(String url) {
        pDialog.show();
        int time = 2000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent serviceIntent = new Intent(getApplication(), AudioNotificationService.class);
                serviceIntent.setAction("play_audio");
                serviceIntent.putExtra("media_url", url);
                serviceIntent.putExtra("media_id", bookId);
                // After onDestroy nothing would unbind, so a closed screen does not bind.
                if (!isDestroyed()) {
                    bindService(serviceIntent, audioConnection, BIND_AUTO_CREATE);
                }
                startService(serviceIntent);
                playAudio.setImageResource(R.drawable.pause);
                // audioService is set only once onServiceConnected has run, so on a first bind it
                // is still null here and the seek bar is attached in that callback instead.
                if (audioService != null) {
                    audioService.setSeekBar(seekBar);
                    audioService.setTimeCompleted(timerFinish);
                }
            }
        }, time);
    }

    /**
     * Sends "start" for the same URL so the service flips play/pause; the icon set here is
     * corrected by the next "start" broadcast from its is_playing extra.
     */
    public void pausePlay(String url) {
        Intent serviceIntent = new Intent(getApplicationContext(), AudioNotificationService.class);
        serviceIntent.setAction("start");
        serviceIntent.putExtra("media_url", url);
        serviceIntent.putExtra("media_id", bookId);
        startService(serviceIntent);
        playAudio.setImageResource(R.drawable.play);
    }

    /**
     * Moves to the track after the current one; e.g. with three entries and the current at index
     * 2, next is 3, equal to the size, so only the toast shows.
     */
    private void isAudioMore() {
        if (audioList.size() > 1) {
            for (BookOnlineReadHeadingResponse heading : audioList) {
                if (heading.getAudioUrl().equals(audioUrl)) {
                    int next = audioList.indexOf(heading) + 1;
                    if (next < audioList.size()) {
                        audioUrl = audioList.get(next).getAudioUrl();
                        // Kept in the intent too, so onResume keeps the track that now plays.
                        getIntent().putExtra("audio_url", audioUrl);
                        playAudio(audioList.get(next).getHeading(), audioUrl);
                        return;
                    } else {
                        showToast("No More Audios");
                    }
                }
            }
        }
    }

    // Keeps the play button in step with the playback state broadcast by the service
    private final BroadcastReceiver mMessageReceiver_play_pause = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While the service is not running, any broadcast only resets the button to play.
            if (isMyServiceRunning(AudioNotificationService.class)) {
                String action = intent.getStringExtra("action");
                if (action != null) {
                    switch (action) {
                        case "start":
                            if (intent.getBooleanExtra("is_playing", false)) {
                                playAudio.setImageResource(R.drawable.pause);
                            } else {
                                playAudio.setImageResource(R.drawable.play);
                            }
                            intialStage = false;
                            break;
                        case "pause":
                            playAudio.setImageResource(R.drawable.play);
                            intialStage = false;
                            break;
                        case "play_audio":
                            playAudio.setImageResource(R.drawable.pause);
                            intialStage = false;
                            break;
                        // The UI reset runs 500 ms later; auto-advance follows only if the track
                        // had been reported as started, so a stop before any start does not chain
                        // to the next track.
                        case "stop":
                            resetAudioUI();
                            if (!intialStage) {
                                intialStage = true;
                                isAudioMore();
                            }
                            break;
                    }
                }
            } else {
                playAudio.setImageResource(R.drawable.play);
            }
        }
    };

    /**
     * On bind, the button follows isPlaying; only when the stored current link equals this
     * screen's audioUrl does the service get the seek bar and timer to drive, otherwise a
     * different track is loaded and the button shows play.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioNotificationService.MusicBinder binder = (AudioNotificationService.MusicBinder) service;
            audioService = binder.getService();
            if (audioService.isPlaying()) {
                playAudio.setImageResource(R.drawable.pause);

            } else {
                playAudio.setImageResource(R.drawable.play);
            }
            if (playPause) {
                seekBar.setMax(audioService.player.getDuration());
            }
            String url = SharedPreferencesFunctions.getPreference(getApplicationContext(), "media_current_link", "");
            if (url.equals(audioUrl)) {
                intialStage = false;
                audioService.setSeekBar(seekBar);
                audioService.setTimeCompleted(timerFinish);
            } else {
                playAudio.setImageResource(R.drawable.play);
            }
            Log.e("START_SERVICE", "Audio Service Bound: ");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("STOP_SERVICE", "Audio Service Bound: ");
        }
    };

    /**
     * Delayed by 500 ms, then clears the seek bar range, timer text and button.
     */
    private void resetAudioUI() {
        int time = 500;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                seekBar.setMax(0);
                timerFinish.setText("00:00");
                playAudio.setImageResource(R.drawable.play);
            }
        }, time);
    }

    /**
     * Matches the given class name against every running service the ActivityManager reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public void shareAudioBook(String url) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Islamic eBook Library Android Application");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, "Share via"));

    }

    public static void showDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public static void hideDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * When MainActivity is not the base of any task, it is started first so back lands on the main
     * screen rather than leaving the app.
     */
    @Override
    public void onBackPressed() {
        if (!isActivityRunning(this, MainActivity.class)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Compares the class's canonical name, ignoring case, with each running task's base activity.
     */
    public static boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE))
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;

        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding a connection that was never bound throws, so the failure is caught and logged.
        try {
            unbindService(audioConnection);
        } catch (Exception ex) {
            Log.d("LOG", ex.getMessage());
        }
        try {
            unregisterReceiver(mMessageReceiver_play_pause);
            hideDialog();
        } catch (Exception ex) {
            Log.d("LOG", ex.getMessage());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the new audio_url and book_in_lang_id extras.
        setIntent(intent);
    }
}
