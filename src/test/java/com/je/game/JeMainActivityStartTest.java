/*
 * Covers JeMainActivity's launch and lifecycle. It checks that first-run consent gates attaching
 * UnityPlayer, and that deep links reach Unity once, subject to the version name. It also covers
 * the launch counter, splash end, restart and quit, unpacking of a downloaded il2cpp patch,
 * forwarding of lifecycle calls to the Giant SDK, the MessageUtils relay and the choice of web
 * page. setUp clears UnityPlayer.currentActivity, because that static field would otherwise still
 * point at an earlier test's activity and make showsThePlayer pass wrongly.
 */
package com.je.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;

import com.galbevel.sdk.MessageUtils;
import com.je.natives.UnityMessages;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JeMainActivityStartTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = null;
    }

    private static boolean showsThePlayer(JeMainActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Both conditions are needed: the activity must be the player's current one, and a
        // UnityPlayer must be the first view under content.
        return UnityPlayer.currentActivity == game && content.getChildAt(0) instanceof UnityPlayer;
    }

    @Test
    public void firstRunAsksConsentAndAgreeStartsUnity() {
        // launch is used instead of start, so the consent dialog is left open and can be checked.
        JeMainActivity game = Game.launch(Game.launcherIntent()).get();
        Dialog consent = Game.consentDialog();
        assertTrue(consent != null);
        assertFalse(showsThePlayer(game));

        Game.click(consent, R.id.privacy_action_agree);

        assertTrue(showsThePlayer(game));
        assertSame(game, JeMainActivity.Instance);
        // Agreeing is expected to store permissions_clicked, which is what lets later launches
        // skip the dialog.
        assertTrue(game.getPreferences(Context.MODE_PRIVATE).getBoolean("permissions_clicked", false));
    }

    @Test
    public void denyClosesAndLaterRunsSkipTheDialog() {
        JeMainActivity first = Game.launch(Game.launcherIntent()).get();
        Game.click(Game.consentDialog(), R.id.privacy_action_deny);
        assertTrue(first.isFinishing());
        assertFalse(showsThePlayer(first));

        // This writes the stored answer a prior agreement would leave; the shown-dialog count is
        // taken before the next launch, so an equal count afterwards means no new dialog.
        first.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("permissions_clicked", true).commit();
        int dialogs = ShadowDialog.getShownDialogs().size();
        JeMainActivity later = Game.launch(Game.launcherIntent()).get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(showsThePlayer(later));
    }

    @Test
    public void policyLinksOpenThePages() {
        Game.launch(Game.launcherIntent());
        Dialog consent = Game.consentDialog();
        Game.click(consent, R.id.policy_user_text);
        // The policy link is started through the application context, so the intent is read from
        // the application shadow.
        Intent page = shadowOf(Game.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.studio.example/page/user", page.getDataString());
    }

    @Test
    public void deepLinkIsHandedToUnityOnce() {
        Uri link = Uri.parse("paiproductionsourparty://openurl?jumpType=3&jumpValue=77");
        JeMainActivity game = Game.start(new Intent(Intent.ACTION_VIEW, link));

        assertEquals(link.toString(), UnityMessages.last("SetActionUriParmams"));
        assertEquals(link.toString(), game.getActionUriParmams());
        // The awake info joins jumpType and jumpValue with an underscore; the second call
        // returning null shows that it is handed out only once.
        assertEquals("3_77", game.onGetAwakeGameUrlInfo());
        assertNull(game.onGetAwakeGameUrlInfo());

        game.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("paiproductionsourparty://openurl?url=https%3A%2F%2Flogin.example%2Fcb%3Fcode%3D5&jumpType=1&jumpValue=2")));
        assertEquals("https://login.example/cb?code=5", game.neteaseMusicRedirectUrl());
        assertEquals("1_2", game.onGetAwakeGameUrlInfo());
    }

    @Test
    public void versionGatesTheDeepLinkAndBugly() {
        Uri link = Uri.parse("paiproductionsourparty://openurl?jumpType=3&jumpValue=77");
        String pkg = Game.app().getPackageName();
        // Each row holds a version name, the expected count of deep-link messages to Unity and the
        // expected count of Bugly init lines; for example, 2.0 gets neither while 2.0.0 gets both.
        String[][] cases = {{"1.4.7", "1", "1"}, {"1.0.1", "1", "0"}, {"1.0.0", "0", "0"}, {"2.0", "0", "0"}, {"2.0.0", "1", "1"}};
        for (String[] version : cases) {
            shadowOf(Game.app().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = version[0];
            // Clearing the log before each launch makes the counts cover only this pass.
            ShadowLog.clear();
            Game.start(new Intent(Intent.ACTION_VIEW, link));
            // The version name is the assertion message, so a failure names the case that broke.
            assertEquals(version[0], Integer.parseInt(version[1]), UnityMessages.of("SetActionUriParmams").size());
            assertEquals(version[0], Long.parseLong(version[2]),
                    Game.logged("Unity [JeNative]", "============= initReport Id:YOUR_BUGLY_APP_ID"));
        }
    }

    @Test
    public void launchCounterCountsUntilStop() {
        ActivityController<JeMainActivity> controller = Game.launch(Game.launcherIntent());
        SharedPreferences prefs = Game.app().getSharedPreferences("VersionUpdateState", 0);
        // The counter is 1 after one launch, is reset to 0 when the activity stops, and stays 0
        // after ClearVersionUpdate.
        assertEquals(1, prefs.getInt("user_launch_times", 0));
        controller.pause().stop();
        assertEquals(0, prefs.getInt("user_launch_times", 0));
        controller.get().ClearVersionUpdate();
        assertEquals(0, prefs.getInt("user_launch_times", 0));
    }

    @Test
    public void splashEndAndRestart() {
        JeMainActivity game = Game.start();
        game.UseUnityDefaultSplashBeginUnity();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The default splash path is expected to send NativeVideoPlayEnd to Unity with an empty
        // payload.
        assertEquals(List.of(""), UnityMessages.of("NativeVideoPlayEnd"));

        long resumes = Game.logged("IZTLibBase", "onResume");
        long playerResumes = Game.logged("Unity", "player resumed");
        game.ReStartUnity();
        assertEquals(resumes, Game.logged("IZTLibBase", "onResume"));
        // A restart is expected to resume the player once more without resuming IZTLibBase again.
        assertEquals(playerResumes + 1, Game.logged("Unity", "player resumed"));

        assertFalse(game.CheckAssetExist("bin/Data/missing.unity3d"));
        // Lookups go by asset path, so a missing file gives false and a present one gives true.
        assertTrue(game.CheckAssetExist("images/android-logo-mask.png"));
    }

    @Test
    public void quitRestartsTheApp() {
        JeMainActivity game = Game.start();
        game.applicationQuit();
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName(game, JeMainActivity.class), restart.getComponent());
        assertTrue(game.isFinishing());
        // Quitting is expected to start a fresh JeMainActivity, finish this one and kill the
        // process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * This writes a zip file that holds a single entry with the given text.
     */
    private static void zip(File file, String entry, String content) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes());
            out.closeEntry();
        }
    }

    @Test
    public void il2cppPatchIsUnpackedWhenComplete() throws Exception {
        JeMainActivity game = Game.start();
        game.checkNeedExtratResource();
        // With no patch files present, both patch flags stay false.
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "m_NativePatch"));
        assertFalse(ReflectionHelpers.<Boolean>getField(game, "m_NativeIsPatching"));

        File patchNew = game.getExternalFilesDir("il2cpp_patchs_new");
        // The archive name must match the device ABI; any ABI other than arm64-v8a uses the
        // armeabi-v7a name.
        String abi = "arm64-v8a".equals(com.je.util.HardwareUtils.getCPUABI()) ? "arm64-v8a" : "armeabi-v7a";
        zip(new File(patchNew, "assets_bin_Data.zip"), "assets/bin/Data/level0", "level");
        zip(new File(patchNew, "lib_" + abi + "_libil2cpp.so.zip"), "lib/libil2cpp.so", "so");
        // Patch extraction is only expected to run once the data zip, the library zip and
        // patch.ver are all present.
        Files.write(new File(patchNew, "patch.ver").toPath(), "7".getBytes());

        game.checkNeedExtratResource();
        assertTrue(ReflectionHelpers.<Boolean>getField(game, "m_NativePatch"));
        File patch = game.getExternalFilesDir("il2cpp_patchs");
        assertEquals("level", new String(Files.readAllBytes(new File(patch, "assets/bin/Data/level0").toPath())));
        assertEquals("so", new String(Files.readAllBytes(new File(patch, "lib/libil2cpp.so").toPath())));
        // After unpacking, the entries sit under il2cpp_patchs and the source zip is gone.
        assertFalse(new File(patch, "assets_bin_Data.zip").exists());
    }

    @Test
    public void giantSdkGetsTheLifecycle() {
        ActivityController<JeMainActivity> controller = Game.launch(Game.launcherIntent());
        Game.click(Game.consentDialog(), R.id.privacy_action_agree);
        JeMainActivity game = controller.get();
        // After agreement, the SDK singleton is bound to this activity.
        assertSame(game, IZTLibBase.getInstance().getActivity());
        assertTrue(Game.logged("IZTLibBase", "onStart") > 0);

        controller.pause();
        assertEquals(1, Game.logged("IZTLibBase", "onPause"));
        controller.stop().destroy();
        assertEquals(1, Game.logged("IZTLibBase", "onStop"));
        assertEquals(1, Game.logged("IZTLibBase", "destroy"));
        // Each lifecycle step is forwarded exactly once, and destroy clears the SDK singleton.
        assertNull(IZTLibBase.getInstance());
    }

    @Test
    public void messageUtilsRelaysToTheCallback() {
        List<String> received = new ArrayList<>();
        // With no callback set, the message is dropped, so only the message sent after the
        // callback is registered arrives.
        MessageUtils.SetUnityCallback(null);
        MessageUtils.SendMessageToUnity("dropped");
        MessageUtils.SetUnityCallback(received::add);
        MessageUtils.SendMessageToUnity("{\"code\":0}");
        assertEquals(List.of("{\"code\":0}"), received);
    }

    @Test
    public void translucentPageKeepsTheGameRunningOnce() {
        ActivityController<JeMainActivity> controller = Game.launch(Game.launcherIntent());
        Game.click(Game.consentDialog(), R.id.privacy_action_agree);
        JeMainActivity game = controller.get();

        // The trailing 1, 1 arguments are expected to choose the translucent page and to pass 1 as
        // the bottom-layout extra.
        game.openWebView("https://game-site.example/notice", 1, 1);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("com.je.natives.ui.webview.GuideWebActivityTranslucent", page.getComponent().getClassName());
        assertEquals("https://game-site.example/notice", page.getStringExtra("key_url"));
        assertEquals(1, page.getIntExtra("key_show_bottom_layout", 0));

        long pauses = Game.logged("Unity", "player paused");
        controller.pause();
        // The first pause after opening the translucent page is not passed to the player, but the
        // next pause is, so the player keeps running only once.
        assertEquals(pauses, Game.logged("Unity", "player paused"));
        controller.resume().pause();
        assertEquals(pauses + 1, Game.logged("Unity", "player paused"));

        // With 0, 0 the regular web page is expected instead.
        game.openWebView("https://game-site.example/notice", 0, 0);
        assertEquals("com.je.natives.ui.webview.GuideWebActivity",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
