package com.je.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void marketPageOpensForAPackageOrAUrl() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MarketUtils.jumpURL("com.other.app", activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.other.app", started.getDataString());

        MarketUtils.jumpURL("https://store.example/app/1", activity);
        assertEquals("https://store.example/app/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void commentOpensTheMakersStore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowBuild.setManufacturer("HUAWEI");
        MarketCommentUtils.getInstance().goToComment(activity);
        // the store app is not installed, so its web page opens
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().startsWith("https://appgallery.huawei.com/"));

        ShadowBuild.setManufacturer("Other");
        MarketCommentUtils.getInstance().goToComment(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void neteaseLinks() {
        NeteaseMusicUtils.playSong(app, "https://music.example/song/7", "7");
        Intent song = nextStarted();
        assertEquals("orpheus://song/7", song.getDataString());
        assertEquals("com.netease.cloudmusic", song.getPackage());

        NeteaseMusicUtils.toOAuthLogin(app, "https://login.example/cb");
        assertEquals("orpheus://openurl?url=https://login.example/cb", nextStarted().getDataString());

        NeteaseMusicUtils.ParseNeteaseData(new Intent(Intent.ACTION_VIEW,
                Uri.parse("paiproductionsourparty://openurl?url=https%3A%2F%2Flogin.example%2Fdone%3Fcode%3D1")));
        assertEquals("https://login.example/done?code=1", NeteaseMusicUtils.getOAuthRedirectUrl());
        NeteaseMusicUtils.ParseNeteaseData(new Intent(Intent.ACTION_VIEW, Uri.parse("other://openurl?url=x")));
        assertEquals("", NeteaseMusicUtils.getOAuthRedirectUrl());
    }

    @Test
    public void restartStartsTheLauncherAndEndsTheProcess() {
        ComponentName main = new ComponentName(app.getPackageName(), "com.je.game.JeMainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        Activity activity = Robolectric.setupActivity(Activity.class);

        AppUtils.flashToRestartApp(activity);

        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
