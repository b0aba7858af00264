/*
 * Boots JeMainActivity under Robolectric as a launcher would and clears the first-run consent
 * dialog for the tests. launch drives the activity through create to resume and then drains the
 * main looper. start adds a click on the agree button when consentDialog finds the dialog showing.
 * grant and logged wrap the shadow application's permissions and ShadowLog, so tests can set
 * permissions before launch and count log lines before and after an action.
 */
package com.je.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.unity3d.player.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game the way Android does, for tests. */
public final class Game {
    /**
     * Only static helpers exist here, so there is no instance to create.
     */
    private Game() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launcherIntent() {
        // This uses the launcher entry of the app's own manifest; getLaunchIntentForPackage
        // returns null when there is none.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Creates, starts and resumes JeMainActivity from {@code intent}; nothing is clicked. */
    public static ActivityController<JeMainActivity> launch(Intent intent) {
        // FileProvider keeps each authority's folders in a static map; every test has its own folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // setup() runs create, start, post-create, resume and makes the window visible, as a real
        // launch would.
        ActivityController<JeMainActivity> controller = Robolectric.buildActivity(JeMainActivity.class, intent).setup();
        // Work posted during startup, such as showing the consent dialog, runs only once the main
        // looper is idled.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The consent dialog on screen, or null. */
    public static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be stale or may be some other dialog; only a showing one that
        // holds the agree button counts as consent.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.privacy_action_agree) == null) {
            return null;
        }
        return dialog;
    }

    public static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        view.performClick();
        // Click handlers may post follow-up work, so the looper is idled before the caller checks
        // the result.
        ShadowLooper.idleMainLooper();
    }

    /** Launches from {@code intent} and agrees to the consent dialog when it shows. */
    public static JeMainActivity start(Intent intent) {
        JeMainActivity game = launch(intent).get();
        Dialog consent = consentDialog();
        // On later runs no consent dialog is shown, so the activity is returned as it is.
        if (consent != null) {
            click(consent, R.id.privacy_action_agree);
        }
        return game;
    }

    public static JeMainActivity start() {
        return start(launcherIntent());
    }

    public static void grant(String... permissions) {
        // Grants recorded on the shadow application make later permission checks report them as
        // granted.
        shadowOf(app()).grantPermissions(permissions);
    }

    /** How many log lines of {@code tag} equal {@code message}. */
    public static long logged(String tag, String message) {
        // Only exact matches are counted, so tests can compare counts taken before and after a
        // call to see whether a line was logged again.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }
}
