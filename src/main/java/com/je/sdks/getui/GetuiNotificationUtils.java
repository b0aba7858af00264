/*
 * Shows push messages as system notifications and sends the user to the app's notification
 * settings. showMessageNotify picks a fallback title and makes a notification id from the clock.
 * It then hands off to the channel path on Android 8.0 and later, or to the legacy builder below
 * that. Both paths wrap createReceiverIntent in a broadcast PendingIntent, so tapping the
 * notification delivers type, value and attach_info in a "data" bundle, plus the id, to
 * GetuiNotificationReceiver. checkAndOpenNotification asks AppOpsManager through reflection
 * whether notifications are allowed, and when they are not it shows a dialog that leads to the
 * settings screen.
 */
package com.je.sdks.getui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.unity3d.player.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GetuiNotificationUtils {

    private static String TAG = "Unity";

    /**
     * Package-level route to the settings page; it does the same as the public
     * jumpToNotificationSetting.
     */
    static void openNotificationSettings(Context context) {

        startNotificationSettings(context);
    }

    /**
     * Builds the explicit broadcast intent behind each notification, with the payload in the
     * "data" bundle and the id under "notificationId". Null strings are stored as null extras.
     */
    private static Intent createReceiverIntent(int notifyId, Context context, String type,
                                               String value,String attachInfo) {
        Intent intent = new Intent(context, GetuiNotificationReceiver.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("value", value);
        bundle.putString("attach_info", attachInfo);
        intent.putExtra("data", bundle);
        intent.putExtra("notificationId", notifyId);
        return intent;
    }

    /**
     * Opens the system notification settings page for this app. On 8.0 and later the package goes
     * in Settings.EXTRA_APP_PACKAGE; below 8.0 the package name and uid go in the "app_package"
     * and "app_uid" extras.
     */
    private static void startNotificationSettings(Context context) {
        Intent intent = new Intent();
        int sdkInt = Build.VERSION.SDK_INT;
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        if (sdkInt >= Build.VERSION_CODES.O) {
            // 8.0及以上
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // 8.0以下
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context, because Android refuses to start an activity from it otherwise.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Must run on the UI thread with a live Activity, because it shows a dialog. The dialog cannot
     * be cancelled by back or by an outside touch, so only tv_go_set or tv_cancel closes it.
     */
    public static void checkAndOpenNotification(final Activity activity) {
        boolean isOpened = isNotificationEnabled(activity);
        Log.i(TAG, "is notification enabled: " + isOpened);
        if (!isOpened) {
            //没打开通知
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_go_setting, null);
             final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setCancelable(false);
            dialog.show();
            // The window's content is replaced by the inflated layout after show(), so the
            // findViewById calls below find tv_go_set and tv_cancel inside dialog_go_setting.
            dialog.getWindow().setContentView(view);
            dialog.findViewById(R.id.tv_go_set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings opens first, and the dialog is dismissed in either case.
                    openNotificationSettings(activity);
                    dialog.dismiss();

                }
            });
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
    }
    /**
     * Reads the OP_POST_NOTIFICATION app-op for this uid and package through checkOpNoThrow,
     * looked up by reflection. The result is true only when that op is MODE_ALLOWED. Each caught
     * reflection exception is printed and yields false, which checkAndOpenNotification treats as
     * disabled.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isNotificationEnabled(Context context) {

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static constant, so Field.get ignores the object passed to
            // it.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts through NotificationCompat on the "high_system" channel with PRIORITY_MAX and
     * auto-cancel on tap. The notify id doubles as the PendingIntent request code, so
     * FLAG_UPDATE_CURRENT only refreshes the extras of a pending intent with the same id, and each
     * notification keeps its own payload.
     */
    private static void postChannelNotification(Context context, int defaults, int notifyId, String contentTitle, String contentText
                                                , String type, String value, String attachInfo) {
        Intent intent = createReceiverIntent(notifyId, context, type, value, attachInfo);
        String channelId = "high_system";
        String channelName = "high_system";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.push)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);
        // The channel must exist before notify on 8.0 and later. Creating a channel whose id
        // already exists does not change its importance, lights or vibration, so the settings here
        // take effect only the first time.
        if (sdkInt >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 300, 100, 300});
            manager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        manager.notify(notifyId, notification);
    }


    /**
     * Builds with the platform Notification.Builder for releases below 8.0, with no channel,
     * priority or auto-cancel.
     */
    private static void postLegacyNotification(Context context, int defaults, int notifyId, String contentTitle,
                                                           String contentText, String type, String value, String attachInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = createReceiverIntent(notifyId, context, type, value, attachInfo);
        // setFlags replaces the flags that createReceiverIntent set, leaving only SINGLE_TOP and
        // CLEAR_TOP.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.push)
                .setDefaults(defaults)
                .setContentIntent(pendingIntent);
        manager.notify(notifyId, builder.build());
    }


    /**
     * Opens the settings page directly, without checking whether notifications are already
     * enabled.
     */
    public static void jumpToNotificationSetting(Context context) {
        startNotificationSettings(context);
    }

    /**
     * An empty or null title falls back to the app_name string; content is used as given.
     */
    public static void showMessageNotify(Context context,String title,String content,String type
            ,String value,String attachInfo) {
        String sdkTitle = TextUtils.isEmpty(title) ? context.getResources().getString(R.string.app_name)
                : title;
        String contentTitle = sdkTitle;
        String contentText = content;
        // Casting the millisecond clock to int keeps only its low 32 bits and may give a negative
        // id. For example, 4294967297 ms becomes 1. Calls in different milliseconds get different
        // ids, so they do not replace each other's notification.
        int notifyId = (int) System.currentTimeMillis();
        Log.d(TAG, String.format("================ 自定义展示通知  notifyId:%d contentTitle :%s  contentText :%s" +
                        " attach_info:%s ", notifyId, contentTitle, contentText,
                attachInfo));
        int sdkVersion = Build.VERSION.SDK_INT;
        // Sound and vibration defaults; on 8.0 and later the channel's own settings take their
        // place.
        int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        if (sdkVersion >= Build.VERSION_CODES.O) {
            // android oreo +
            postChannelNotification(context, defaults, notifyId, contentTitle, contentText, type, value, attachInfo);
        } else{
            // below android oreo
            postLegacyNotification(context, defaults, notifyId, contentTitle, contentText, type, value, attachInfo);
        }
    }

}
