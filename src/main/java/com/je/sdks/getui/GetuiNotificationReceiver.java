/*
 * Handles a tapped push notification in two steps: it first passes the intent to GetuiEventManager
 * to be parsed, then asks the same manager to bring the app up with the given context.
 */
package com.je.sdks.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the tap on a push notification: the game gets its type, value and attach info, and the app
 * comes to the front.
 */
public class GetuiNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GetuiEventManager.Instance().parseClickNotificationIntent(intent);
        GetuiEventManager.Instance().startApp(context);
    }
}
