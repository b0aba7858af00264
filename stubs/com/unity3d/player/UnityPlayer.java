// Stand-in for the Unity engine (not part of the project): a plain view in place of the game's
// player. It runs no game; each message sent to the game is written to the log under the tag
// "Unity", so that a run shows what reaches the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static Context currentContext;

    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        currentContext = context;
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.BLACK);
        TextView label = new TextView(context);
        label.setText("Unity player");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Log.i("Unity", "UnityPlayer created");
    }

    /**
     * Only writes the log line, whereas Unity calls the named method on the named GameObject with
     * the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }

    public void resume() {
        Log.i("Unity", "player resumed");
    }

    public void pause() {
        Log.i("Unity", "player paused");
    }

    public void quit() {
        lifecycleEvents.onUnityPlayerQuitted();
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Returns true and passes nothing on, whereas Unity hands the event to the engine.
     */
    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
