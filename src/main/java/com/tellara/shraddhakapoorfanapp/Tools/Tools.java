/*
 * Static helpers for the app: a debug log, a connectivity check run before network requests, a
 * storage-permission check that asks for the permission when it is missing, and a notification
 * telling where a file was saved.
 */
package com.tellara.shraddhakapoorfanapp.Tools;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellara.shraddhakapoorfanapp.R;

public class Tools {

    public static void Log(String aTag, String aMessage) {
        android.util.Log.d(aTag, aMessage);
    }

    public static boolean check_internet(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * True where storage may be written; otherwise asks the activity for it and gives false.
     */
    public static boolean isStoragePermissionGranted(Context aContext) {
        if (aContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ((Activity) aContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public static void generateNotification(Context aContext, String aFileName, String aFilePath) {
        NotificationManager nm = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists adds no second channel, so repeating this on
        // every call keeps one "saved" channel.
        nm.createNotificationChannel(new NotificationChannel("saved", "Saved images", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(aContext, "saved")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(aFileName)
                .setContentText("Saved to " + aFilePath)
                .build();
        // The file name's hash is the notification id, so saving a file with the same name again
        // replaces its earlier notification.
        nm.notify(aFileName.hashCode(), notification);
    }
}
