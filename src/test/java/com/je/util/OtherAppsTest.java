/*
 * Tests the paths that hand off to other apps: app store links, deep links resolved through the
 * package manager, store comment pages chosen by manufacturer, and the neteaseMusic links with
 * their parsing of returned data. Intents started from an activity are read from that activity's
 * shadow. Those started through the application context are read through nextStarted.
 */
package com.je.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;

import com.je.game.Game;
import com.je.game.JeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The neteaseMusic methods start their intents through the application context, so their
     * intents are read here rather than from the activity.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appStoreOpensForAPackageOrAUrl() {
        JeMainActivity game = Game.start();
        // A package name becomes a market details URI. A full URL is passed through unchanged, and
        // an empty string starts nothing.
        game.jumpAppStore("com.other.app");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.other.app", started.getDataString());

        game.jumpAppStore("https://store.example/app/1");
        assertEquals("https://store.example/app/1", shadowOf(game).getNextStartedActivity().getDataString());

        game.jumpAppStore("");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void appActionStartsAnAppThatCanOpenIt() {
        JeMainActivity game = Game.start();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://room/9"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.other.app";
        handler.activityInfo.name = "Room";
        // Only this exact view intent resolves to an app, so the "missingapp" scheme below
        // resolves to nothing.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(view, handler);

        game.startAppAction("otherapp://room/9", "");
        assertEquals("otherapp://room/9", shadowOf(game).getNextStartedActivity().getDataString());

        // When nothing can open the link, nothing is started and a toast is shown. With an empty
        // second argument the toast uses the default text, and otherwise it shows the given text.
        game.startAppAction("missingapp://room/9", "");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("手机未安装相关应用", ShadowToast.getTextOfLatestToast());
        game.startAppAction("missingapp://room/9", "请先安装应用");
        assertEquals("请先安装应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentOpensTheMakersStore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // For this manufacturer the comment opens a web page, because the matching store app is
        // not installed. For any other manufacturer nothing is started.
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
        JeMainActivity game = Game.start();
        game.neteaseMusicAppPlaySong("https://music.example/song/7", "7");
        Intent song = nextStarted();
        assertEquals("orpheus://song/7", song.getDataString());
        assertEquals("com.netease.cloudmusic", song.getPackage());

        // The callback URL is placed after "url=" without encoding.
        game.neteaseMusicOAuthLogin("https://login.example/cb");
        assertEquals("orpheus://openurl?url=https://login.example/cb", nextStarted().getDataString());

        // The url parameter is decoded exactly once: "%2F" becomes "/", "%3F" becomes "?", "%252B"
        // becomes "%2B" and "%2B" becomes "+". That yields "state=a%2Bb+c".
        NeteaseMusicUtils.ParseNeteaseData(new Intent(Intent.ACTION_VIEW,
                Uri.parse("paiproductionsourparty://openurl?url=https%3A%2F%2Flogin.example%2Fdone%3Fcode%3D1%26state%3Da%252Bb%2Bc")));
        assertEquals("https://login.example/done?code=1&state=a%2Bb+c", NeteaseMusicUtils.getOAuthRedirectUrl());
        // Data without a url parameter, or with a different scheme, leaves the redirect URL empty.
        NeteaseMusicUtils.ParseNeteaseData(new Intent(Intent.ACTION_VIEW,
                Uri.parse("paiproductionsourparty://openurl?jumpType=3&jumpValue=77")));
        assertEquals("", NeteaseMusicUtils.getOAuthRedirectUrl());
        NeteaseMusicUtils.ParseNeteaseData(new Intent(Intent.ACTION_VIEW, Uri.parse("other://openurl?url=x")));
        assertEquals("", NeteaseMusicUtils.getOAuthRedirectUrl());
    }
}
