/*
 * Compares Remote Config values against the installed app's version name and reports through a
 * listener when an update is flagged. Callers chain
 * with(context).onUpdateNeeded(listener).check(). That builds an instance and checks it
 * immediately, reading whatever Remote Config values are active at that moment. The listener
 * receives the update URL and the remote version string.
 */
package com.telnero.OnlineIslamicBooks.Firebase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MyFirebaseRemoteConfigService {
    private static final String TAG = MyFirebaseRemoteConfigService.class.getSimpleName();
    private Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public static MyFirebaseRemoteConfigService.Builder with(Context context){
        return new MyFirebaseRemoteConfigService.Builder(context);
    }
    public MyFirebaseRemoteConfigService(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    /**
     * These key names must match the defaults registered in ApplicationController and the keys
     * published in Remote Config.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_ebook_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_ebook_version";
    public static final String KEY_UPDATE_URL = "force_update_ebook_url";

    public void check(){
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        boolean updateRequired = remoteConfig.getBoolean(KEY_UPDATE_REQUIRED);
        // When the remote flag is false, nothing else is read and the listener is never called.
        if(updateRequired){
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            String appVersion = getAppVersion(context);
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
            // This is plain string equality, so any difference counts, older or newer. Remote
            // "2.7" or "2.5" against local "2.6" calls the listener, while "2.6" against "2.6"
            // does not.
            if(!TextUtils.equals(currentVersion, appVersion)){
                // The listener is null when onUpdateNeeded was never called on the Builder. In
                // that case a needed update is silently ignored.
                if(onUpdateNeededListener != null){
                    onUpdateNeededListener.onUpdateNeeded(updateUrl, currentVersion);
                }
            }
        }
    }
    /**
     * Removes every letter and hyphen from the version name, so "2.6-beta" becomes "2.6". If the
     * package cannot be found, it returns "" instead.
     */
    private String getAppVersion(Context context){
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo( context.getPackageName(),0 ).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context){
            this.context = context;
        }

        public MyFirebaseRemoteConfigService.Builder onUpdateNeeded( OnUpdateNeededListener onUpdateNeededListener ){
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public MyFirebaseRemoteConfigService build(){
            return new MyFirebaseRemoteConfigService(context, onUpdateNeededListener);
        }

        /**
         * A shortcut for build() followed by check(); it returns the instance it built so the
         * caller can run check() again later.
         */
        public MyFirebaseRemoteConfigService check(){
            MyFirebaseRemoteConfigService instance = build();
            instance.check();
            return instance;
        }

    }
    public interface OnUpdateNeededListener
    {
        void onUpdateNeeded(String updateUrl, String currentVersion);
    }
}
