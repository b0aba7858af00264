/*
 * Launches a specific music app through its custom URI scheme to play a song or open an OAuth
 * page, falling back to a plain VIEW intent on the web URL when that launch throws.
 * ParseNeteaseData reads the redirect back from an incoming intent into the static
 * oauthRedirectUrl, and getOAuthRedirectUrl returns it. toOAuthLogin clears the value first, so an
 * earlier redirect is not read after a new login starts.
 */
package com.je.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.je.natives.LogHelper;

public class NeteaseMusicUtils {

    /**
     * Shared by the launch, the parse and the getter; empty means no redirect has been stored
     * since the last reset.
     */
    static String oauthRedirectUrl = "";

    //播放网易云的歌曲
    public static void playSong(Context activity,String musicUrl, String internalUrl) {
        Intent intent;
        Uri uri;
        try {
            if (activity.getPackageName() != null) {
                String url = "orpheus://song/" + internalUrl;
                uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package makes startActivity throw ActivityNotFoundException when
                // that app is absent, which routes to the fallback below.
                intent.setPackage("com.netease.cloudmusic");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uri = Uri.parse(musicUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void toOAuthLogin(Context activity,String redirectUrl){
        oauthRedirectUrl = "";
        Intent intent;
        Uri uri;

        String url = "orpheus://openurl?url=" + redirectUrl;
        try {
            if (activity.getPackageName() != null) {
                uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.netease.cloudmusic");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uri = Uri.parse(redirectUrl);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void ParseNeteaseData(Intent intent) {
        oauthRedirectUrl = "";
        try {
            // Only this scheme with authority "openurl" sets the value. Missing data throws, is
            // swallowed, and leaves ""; a missing url parameter leaves "" too.
            if ("paiproductionsourparty".equals(intent.getScheme())) {
                Uri uri = intent.getData();
                String authority = uri.getAuthority();
                if ("openurl".equals(authority)) {
                    // getQueryParameter has already decoded the value, so it is stored as is.
                    String url = uri.getQueryParameter("url");
                    oauthRedirectUrl = url != null ? url : "";
                    LogHelper.logD("======== ParseNeteaseData oauth_redirectUrl:"+oauthRedirectUrl);
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Returns "" until ParseNeteaseData stores a value, and again after any toOAuthLogin or parse
     * reset.
     */
    public static String getOAuthRedirectUrl(){
        return oauthRedirectUrl;
    }
}
