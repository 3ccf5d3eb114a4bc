/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open
 * BookDescriptionActivity for a given book. onMessageReceived pulls the title, an image URL and a
 * book id out of the payload. sendNotification then downloads the image with getBitmapfromUrl and
 * posts the notification under the book id. New registration tokens are only written to the log.
 */
package com.telnero.OnlineIslamicBooks.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telnero.OnlineIslamicBooks.BookDescriptionActivity;
import com.telnero.OnlineIslamicBooks.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageService extends FirebaseMessagingService {
    private static final String TAG = FirebaseMessageService.class.getSimpleName();
    private static final String FIREBASE_CHANNEL_ID = "eBook_Library_firebase_notification";
    private static final String FIREBASE_CHANNEL_NAME = "eBook Library Notification";


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is only logged, so nothing here stores it or sends it anywhere.
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {
        Log.d(TAG, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data map is serialized back to JSON to read its fields as strings. A missing "data",
        // "title" or "image" key, or a "data" without "id", throws JSONException, and then no
        // notification is shown.
        String message = new Gson().toJson(remoteMessage.getData());
        Log.d(TAG, message);
        try {
            JSONObject object = new JSONObject(message);
            String data = object.getString("data");
            String title = object.getString("title");
            String imgUrl = object.getString("image");

            // The book_in_languages id that the notification's tap opens.
            int bookId = new JSONObject(data).getInt("id");
            // The app name is used as the notification title, and the message's "title" becomes
            // the body text.
            sendNotification("Islamic eBook Library",imgUrl, title, bookId);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    private void sendNotification(String eTitle,String imgUrl, String eMessage, int bookId) {
        Intent intent = new Intent(this, BookDescriptionActivity.class);
        // The id goes in as a String extra under the key "id".
        intent.putExtra("id", String.valueOf(bookId));
        // If BookDescriptionActivity is already in the task, CLEAR_TOP removes the activities
        // above it instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every call uses request code 0 with an intent to the same activity. FLAG_UPDATE_CURRENT
        // therefore makes all these notifications share one PendingIntent, and each call
        // overwrites its "id" extra with the latest book id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap remote_picture;
        // The download is synchronous, and FirebaseMessagingService calls onMessageReceived off
        // the main thread. If the download or decoding fails, the result is null and the
        // notification is posted without a picture.
        remote_picture = getBitmapfromUrl(imgUrl);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, FIREBASE_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_transparent)
                .setContentTitle(eTitle)
                .setContentText(eMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        if(remote_picture != null){
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(remote_picture));
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating a channel with an id that
        // already exists leaves the existing one unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(FIREBASE_CHANNEL_ID,FIREBASE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The book id doubles as the notification id, so a second message for the same book
        // replaces the first notification instead of adding another.
        notificationManager.notify(bookId, notificationBuilder.build());
    }
    /**
     * Returns null for any failure: a malformed URL, a connection or read error, or data
     * BitmapFactory cannot decode, which makes decodeStream return null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl)
    {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

}
