/*
 * Shows a modal update prompt whose message gives a fixed current-version label and the available
 * version passed to the constructor. Choosing yes hands the stored URL to whatever app handles an
 * ACTION_VIEW intent and closes the dialog. Choosing no only closes it.
 */
package com.telnero.OnlineIslamicBooks.Firebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telnero.OnlineIslamicBooks.R;

/**
 * This class is a message dailog for updating application,
 */
public class AppVersionDailog {

    private static final String TAG = AppVersionDailog.class.getSimpleName();
    private String versionName;
    private String appUrl;
    private Context mContext;

    /** pass context in the constructor*/
    public AppVersionDailog(Context context, String appUrl, String versionName) {
        this.mContext = context;
        this.versionName = versionName;
        this.appUrl = appUrl;
    }

    /** method used to show diailog*/
    public void show() {
        // Because the dialog is not cancelable, the back key and taps outside it do nothing, so it
        // closes only through one of the two buttons.
        new AlertDialog.Builder(mContext)
                .setTitle("Islamic eBook Library Update")
                .setMessage(getUpdateMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is parsed as given. If no installed app can handle the resulting
                        // ACTION_VIEW intent, startActivity throws ActivityNotFoundException
                        // before the dialog is cancelled.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appUrl)));
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();

    }

    /** change message text here*/
    private String getUpdateMessage() {
        String updateMessage = "New Version is available. Please update application!";
        updateMessage += "\n"+"Current Version: 2.6";
        // Java string concatenation turns a null versionName into the text "null" here rather than
        // failing.
        updateMessage += "\n" + "Available Version: " + versionName;
        return updateMessage;
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
