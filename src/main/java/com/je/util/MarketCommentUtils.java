/*
 * Sends the user to a device vendor's app store page for this app so they can leave a review, with
 * the route chosen from Build.MANUFACTURER. goToComment dispatches to one per-vendor method. Each
 * method asks PackageManager whether the vendor's store app is installed, or new enough by version
 * code, and then opens a store deep link or a web page. Unrecognised manufacturers only log. A
 * single lazily created instance is held in a static field.
 */
package com.je.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.je.natives.LogHelper;

public class MarketCommentUtils {

  private static MarketCommentUtils instance;

  /**
   * Lazy creation without synchronisation; the class holds no other state, so an extra instance
   * from a race would behave the same.
   */
  public static MarketCommentUtils getInstance() {
    if (instance == null) {
      instance = new MarketCommentUtils();
    }
    return instance;
  }

  public void goToComment(Activity activity) {
    String manufacturer = Build.MANUFACTURER;
    LogHelper.logD("========= goToComment Build.MANUFACTURER :" + manufacturer);
    // A String switch matches with equals, so it is case-sensitive: a manufacturer reported in
    // another case falls to default.
    switch (manufacturer) {
      case "Xiaomi":
        goToXiaomiMarket(activity);
        break;
      case "OPPO":
        goToOppoMarket(activity);
        break;
      case "vivo":
        goToVivoMarket(activity);
        break;
      case "HUAWEI":
        goToHuaweiMarket(activity);
        break;
      default:
        LogHelper.logD("========= goToComment 目前暂不支持此系统");
        break;
    }
  }

  private void goToXiaomiMarket(Activity activity){
    // With the store installed, the deep link is opened; otherwise the web page opens in the
    // browser.
    if(isAppInstalled(activity,"com.xiaomi.market")){
      startUriActivity(activity,"migamecenter://openurl/https://game.xiaomi.com/game/62371475");
    }else{
      LogHelper.logD("=============== 手机未安装APP应用商店");
      openInBrowser(activity,"https://app.mi.com/details?id=com.je.skgame.mi");
    }
  }

  private void goToHuaweiMarket(Activity activity){
    // The store deep link is built first and replaced by the web page when the store app is
    // absent; NEW_TASK is set in both cases.
    Uri uri = Uri.parse("appmarket://details?id="+"com.je.skgame.huawei");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    if(!isAppInstalled(activity,"com.huawei.appmarket")){
      uri = Uri.parse("https://appgallery.huawei.com/app/C108135037");
      intent = new Intent(Intent.ACTION_VIEW, uri);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  private void goToOppoMarket(Activity activity){
    // The link carries this app's own package name. The first store package is tried, then the
    // second, each needing version code 84000 or higher. If neither qualifies, the method logs and
    // opens nothing.
    String url = "oaps://mk/developer/comment?pkg="+activity.getPackageName();
    String packageName="com.heytap.market";
    if(!isAppVersionValid(activity,"com.heytap.market",84000)){
      if(isAppVersionValid(activity,"com.oppo.market",84000)){
        packageName = "com.oppo.market";
      }else{
        LogHelper.logD("=============== 应用商店版本不符合");
        return;
      }
    }
    startMarketIntent(activity, Uri.parse(url), packageName);
  }

  private void goToVivoMarket(Activity activity){
    // A missing store, or one below version code 5020, falls back to the web page. Otherwise the
    // deep link is pinned to the store package with setPackage.
    if(!isAppVersionValid(activity,"com.bbk.appstore",5020)){
      Uri uri = Uri.parse("https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=3559007");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
      return;
    }
    String url = "vivomarket://details?id="+"com.je.skgame.vivo"+"&th_name=need_comment";
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
    intent.setPackage("com.bbk.appstore");
    activity.startActivity(intent);
  }

  /**
   * Any installed version gives true; NameNotFoundException gives false after printing the trace.
   */
  private boolean isAppInstalled(Context context, String pkgs) {
    try {
      context.getPackageManager().getPackageInfo(pkgs, PackageManager.GET_META_DATA);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Reads the int versionCode, e.g. with limitVersion 84000 a store at 84000 passes, while one at
   * 83999 or not installed fails.
   */
  private boolean isAppVersionValid(Context context, String pkgs,int limitVersion) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgs, PackageManager.GET_META_DATA);
      int versionCode = packageInfo.versionCode;
      LogHelper.logD("=============== isAppVersionValid: "+versionCode);
      if (versionCode >= limitVersion) {
        return true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Targets the given store package explicitly and starts for result with request code 100. Any
   * failure to start, such as no matching activity, is caught and yields false.
   */
  private boolean startMarketIntent(Activity activity, Uri uri, String marketPkg) {
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setPackage(marketPkg);
      intent.setData(uri);
      activity.startActivityForResult(intent, 100);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  private void startUriActivity(Activity activity,String url) {
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      // Only ActivityNotFoundException is caught, which is thrown when nothing handles the link.
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void openInBrowser(Activity activity,String url) {
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
