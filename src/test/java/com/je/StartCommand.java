/*
 * start launches the app, prints the first screen, accepts consent if it is shown, then runs each
 * call from game.calls through call. call resolves a target and method with find and singleton,
 * builds arguments with convert, invokes the method and prints the result. printMessages then runs
 * the looper and prints new dialogs, started activities and Unity messages, while printScreen and
 * describe print a view tree as indented text. printedDialogs and printedMessages are the counters
 * that keep anything from being printed twice.
 */
package com.je;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): launches the app as Android does, prints the screen, agrees
 * to the consent dialog, then makes the Unity side's calls given in -Dgame.calls and prints each
 * return value, each message that reaches UnitySendMessage, each dialog shown and each activity
 * started. A method that is not static is called on the class's Instance() or getInstance().
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    /**
     * How many "Unity" log entries have been looked at; later passes print only entries past this
     * count.
     */
    private int printedMessages = 0;
    /**
     * How many shown dialogs count as printed, whether by printScreen or printMessages.
     */
    private int printedDialogs = 0;

    @Test
    public void start() throws Exception {
        JeMainActivity game = Game.launch(Game.launcherIntent()).get();
        printScreen(game);
        // Null when no consent dialog appeared, in which case the step is skipped.
        Dialog consent = Game.consentDialog();
        if (consent != null) {
            System.out.println("> agree to the consent dialog");
            Game.click(consent, R.id.privacy_action_agree);
            printScreen(game);
        }
        printMessages();
        String calls = System.getProperty("game.calls", "").trim();
        // Calls are separated by ";" and words by whitespace: "-Dgame.calls=login; pay 6 coins"
        // runs login with no words, then pay with "6" and "coins". An empty property runs none.
        for (String call : calls.isEmpty() ? new String[0] : calls.split(";")) {
            call(call.trim().split("\\s+"));
        }
    }

    private void call(String[] words) throws Exception {
        System.out.println("> " + String.join(" ", words));
        String name = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Without a dot in the name, the method is an instance method of the current Unity
        // activity.
        Object target = UnityPlayer.currentActivity;
        Class<?> type = target.getClass();
        int dot = name.lastIndexOf('.');
        // "com.je.game.Game.app" splits into class com.je.game.Game and method app; a static
        // method is tried first.
        if (dot > 0) {
            type = Class.forName(name.substring(0, dot));
            name = name.substring(dot + 1);
            target = null;
        }
        Method method = find(type, name, args.length, target == null);
        // With no static method of that name and word count, the instance method is called on the
        // result of the class's Instance() or getInstance().
        if (method == null && target == null) {
            target = singleton(type);
            method = find(type, name, args.length, false);
        }
        if (method == null) {
            throw new IllegalArgumentException("no public " + (target == null ? "static " : "") + name + " of "
                    + type.getName() + " with " + args.length + " argument(s)");
        }
        Object result = method.invoke(target, convert(method.getParameterTypes(), args));
        // Void methods print nothing; any other result is printed, with null shown as "null".
        if (method.getReturnType() != void.class) {
            System.out.println("= " + result);
        }
        printMessages();
    }

    /** A public method of that name whose parameters, Activity and Context aside, take the words. */
    private static Method find(Class<?> type, String name, int words, boolean statics) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) == statics
                    && Arrays.stream(method.getParameterTypes()).filter(p -> !Context.class.isAssignableFrom(p)).count() == words) {
                return method;
            }
        }
        return null;
    }

    /** The object that the class's public static Instance() or getInstance() returns. */
    private static Object singleton(Class<?> type) throws Exception {
        for (Method method : type.getMethods()) {
            // Either name is accepted; the first such method returned by getMethods is used.
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0
                    && (method.getName().equals("Instance") || method.getName().equals("getInstance"))) {
                return method.invoke(null);
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no public static Instance() or getInstance()");
    }

    private static Object[] convert(Class<?>[] types, String[] words) {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            // Every Context parameter, Activity included, gets the current Unity activity and uses
            // up no word.
            if (Context.class.isAssignableFrom(t)) {
                values[i] = UnityPlayer.currentActivity;
                continue;
            }
            // For parameters (Activity, int, String[]) with words "3 a,b", this gives {activity,
            // 3, ["a","b"]}. Types not listed receive the word as a String.
            String w = words[next++];
            values[i] = t == int.class ? Integer.parseInt(w) : t == long.class ? Long.parseLong(w)
                    : t == boolean.class ? Boolean.parseBoolean(w) : t == float.class ? Float.parseFloat(w)
                    : t == double.class ? Double.parseDouble(w) : t == String[].class ? (w.isEmpty() ? new String[0] : w.split(","))
                    : w;
        }
        return values;
    }

    /**
     * Runs the main looper until no message has reached the game for a second (10 s at most), then
     * prints the dialogs shown and the activities started since the last time, and those messages.
     */
    private void printMessages() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        // -1 differs from any size, so the first pass always counts as new output and restarts the
        // quiet second.
        int seen = -1;
        // Stops after one second with no new "Unity" log entry, or after ten seconds in all.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            ShadowLooper.idleMainLooper();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
            if (logs.size() != seen) {
                seen = logs.size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; printedDialogs < dialogs.size(); printedDialogs++) {
            System.out.println("dialog:");
            describe(dialogs.get(printedDialogs).getWindow().getDecorView(), "  ");
        }
        // getNextStartedActivity removes each intent it returns, so every started activity prints
        // once. Explicit intents show the class name and others the action, plus any data URI.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + (started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getAction()) + (started.getData() != null ? " " + started.getData() : ""));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; printedMessages < logs.size(); printedMessages++) {
            String msg = logs.get(printedMessages).msg;
            // Only entries shaped like "Object.Method: body" are printed; (?s) lets the body span
            // lines.
            if (msg.matches("\\S+\\.\\S+: (?s).*")) {
                System.out.println("UnitySendMessage " + msg);
            }
        }
    }

    private void printScreen(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        describe(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog:");
                describe(dialog.getWindow().getDecorView(), "    ");
            }
        }
        // Marks every dialog shown so far as printed, so printMessages does not list them again.
        printedDialogs = ShadowDialog.getShownDialogs().size();
    }

    private static void describe(View view, String indent) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + " \"" + text + "\"");
            }
        } else if (view instanceof UnityPlayer) {
            System.out.println(indent + "UnityPlayer (the Unity engine stand-in)");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent);
            }
        }
    }
}
