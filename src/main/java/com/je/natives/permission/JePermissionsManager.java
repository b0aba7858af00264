/*
 * Manages one bound activity's runtime permission request and its outcome through a lazily created
 * shared instance. bindPermission must be called first; each request method returns silently while
 * no activity or permissions are bound. The three request paths either show an explanatory dialog
 * before the system request or ask directly, storing confirm and cancel callbacks in fields. The
 * activity must forward its permission result to onRequestPermissionsResult, which runs the
 * confirm callback on a full grant, otherwise counts denials in shared preferences and, from the
 * second denial on, shows a toast or a go-to-settings dialog. The callbacks are cleared after each
 * result.
 */
package com.je.natives.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.je.natives.LogHelper;
import com.je.natives.ui.dialog.JeCustomDialog;
import com.je.util.SharePreferenceUtils;
import com.unity3d.player.R;

public class JePermissionsManager {

  /**
   * Shared instance returned by Instance(), created on its first call.
   */
  private static JePermissionsManager instance;

  public static JePermissionsManager Instance() {
    if (instance == null)
      instance = new JePermissionsManager();
    return instance;
  }

  private Activity mActivity;
  /**
   * On a repeated denial, picks a short toast (true) or the go-to-settings dialog (false).
   */
  private boolean goSettingToast;
  /**
   * Callbacks for the pending request, run by onRequestPermissionsResult or a dialog's cancel
   * button and cleared after each result.
   */
  private Runnable confirmCallback;
  private Runnable cancelCallback;
  private String[] permissionArray = null;
  /**
   * Request code for every system request made here; onRequestPermissionsResult acts only on this
   * code.
   */
  private static final int RESULT_PERMISSION = 1100;
  /**
   * Shared-preferences key for the denial count: the caller's name with "_reject" appended.
   */
  private String eventName;
  private String denyDescript;
  private String title;
  private String descript;

  public JePermissionsManager() {
    confirmCallback = null;
    cancelCallback = null;
    eventName="";
    goSettingToast=false;
  }

  //自定义弹框
  private void toSettingRequest() {
    // The settings button issues the system request again and opens the settings page; the cancel
    // button runs whatever cancelCallback is set at tap time.
    String goSetting = mActivity.getString(R.string.permission_go_setting);
    String cancel = mActivity.getString(R.string.permission_continue_game);
    String title = mActivity.getString(R.string.permission_denied);

    JeCustomDialog.showTipDialog(mActivity, title, denyDescript, goSetting, cancel,
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          requestPermissions(mActivity, permissionArray, RESULT_PERMISSION);
          PermissionPageManagement.Instance().goToSetting(mActivity);
        }
      },
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //取消的话也直接跑原游戏回调
          if (cancelCallback != null) {
            cancelCallback.run();
          }
        }
      });
  }
  //小toast提示
  private void toShowRejectToast(){
    // Without deny text no toast is shown.
    if(denyDescript==null)
      return;
    //这个地方来使用小土司逻辑
    Toast.makeText(mActivity,denyDescript, Toast.LENGTH_SHORT).show();
  }
  /////////////////////////////////权限检查////////////////////////////////////////

  public void bindPermission(Activity activity, String[] permissions) {
    mActivity = activity;
    permissionArray = permissions;
  }

  /**
   * False while nothing is bound; true only when every bound permission is granted, so an empty
   * array counts as granted.
   */
  public boolean checkPermission() {
    if (permissionArray == null) {
      return false;
    }
    for (String permission : permissionArray) {
      if (!isPermissionGranted(mActivity, permission)) {
        return false;
      }
    }
    return true;
  }

  private boolean isPermissionDeniedPermanently(@NonNull Activity activity,
                                                @NonNull String permission) {
    // True when not granted and no rationale is to be shown, which also holds before a permission
    // was ever requested.
    return !isPermissionGranted(activity, permission)
      && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
  }

  private boolean isPermissionGranted(@NonNull Activity activity,
                                      @NonNull String permission) {
    return ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission)
      == PackageManager.PERMISSION_GRANTED;
  }

  public boolean isShouldShowRequest(@NonNull Activity activity,@NonNull String[] permissions) {
    //6.0 以下权限授权后不会校验，直接过
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (String permission : permissions) {
        if (!isPermissionDeniedPermanently(activity,permission)) {
          LogHelper.logD("JePermissionsManager requestPermissions isShouldShow: false "+" permission: "+permission);
          return false;
        }
      }
    }
    LogHelper.logD("JePermissionsManager requestPermissions isShouldShow: true");
    return true;
  }

  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only meaningful after bindPermission; the activity must call this from its own
    // permission-result callback.
    if(mActivity==null)
      return;
    switch (requestCode) {
      case RESULT_PERMISSION:
        //是否授权成功
        if (checkPermission()) {
          if (confirmCallback != null) {
            confirmCallback.run();
          }
        } else {

          // Read before deciding, so a first denial (count 0) only runs cancelCallback, while
          // later ones also show the toast or settings dialog.
          int rejectCount = SharePreferenceUtils.getPrefInt(eventName, 0);

          //第一次拒绝了弹框，跑回调支持正常游戏流程
          if(rejectCount == 0 ){
            if(cancelCallback != null){
              cancelCallback.run();
            }
          }else{
            //第二次拒绝了系统框
            if(mActivity != null && cancelCallback!=null){
              // Posted to the UI thread; the lambda reads cancelCallback when it runs, not when
              // posted.
              mActivity.runOnUiThread(() -> {
                if (cancelCallback != null) {
                  cancelCallback.run();
                }
              });

            }

            //前往权限
            if(goSettingToast){
              toShowRejectToast();
            }else{
              toSettingRequest();
            }
          }
          // Stored after every denial, e.g. key "camera_reject" goes 0 to 1 on the first, so the
          // next denial takes the repeat branch.
          rejectCount++;
          SharePreferenceUtils.setPrefInt(eventName, rejectCount);
        }
        break;
      default:
        break;
    }

    // Cleared for every request code, so a request's callbacks run through this method at most
    // once.
    confirmCallback = null;
    cancelCallback = null;
  }

  /**
   * 申请系统权限
   *
   */
  public static void requestPermissions(@NonNull Activity activity,
                                        @NonNull String[] permissions, @IntRange(from = 0) int requestCode) {
    // The outcome arrives through the activity's permission-result callback with this requestCode.
    ActivityCompat.requestPermissions(activity, permissions, requestCode);
  }

  //请求权限
  public void requestPermissions(String title,String descript,Runnable confirmCallback, Runnable cancelCallback) {
    // The dialog has only a confirm button (cancel text null), which starts the system request.
    // eventName is not set here, so denials are counted under the key left by an earlier request.
    if (mActivity == null  || permissionArray == null || permissionArray.length == 0) {
      return;
    }
    this.confirmCallback = confirmCallback;
    this.cancelCallback = cancelCallback;
    String confirm = mActivity.getString(R.string.je_confirm_known);
    JeCustomDialog.showTipDialog(mActivity, title, descript, confirm, null,
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          requestPermissions(mActivity, permissionArray, RESULT_PERMISSION);
        }
      },
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //取消的话也直接跑原游戏回调
          if (JePermissionsManager.this.cancelCallback != null) {
            JePermissionsManager.this.cancelCallback.run();
          }
        }
      });
  }

  //请求权限带引导面板
  public void requestPermissionsAskUI(String title,String descript,String denyDescript,String eventName, Runnable confirmCallback, Runnable cancelCallback) {
    if (mActivity == null  || permissionArray == null || permissionArray.length == 0) {
      return;
    }
    this.confirmCallback = confirmCallback;
    this.cancelCallback = cancelCallback;
    this.title=title;
    this.descript=descript;
    this.denyDescript=denyDescript;
    // E.g. "camera" becomes "camera_reject".
    this.eventName = String.format("%s_reject",eventName);

    // The check only goes to the log; the dialog is shown whatever it returns.
    LogHelper.logD("JePermissionsManager requestPermissions 检查是否显权限询问 isShowResuest: "+isShouldShowRequest(mActivity,permissionArray));
      String confirm = mActivity.getString(R.string.je_confirm_known);
      JeCustomDialog.showTipDialog(mActivity, title, descript, confirm, null,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            requestPermissions(mActivity, permissionArray, RESULT_PERMISSION);

          }
        },
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            //取消的话也直接跑原游戏回调
            if (JePermissionsManager.this.cancelCallback != null) {
              JePermissionsManager.this.cancelCallback.run();
            }
          }
        });
  }

  //使用方法需要设置reject
  public void requestSystemPermissions(String eventName,String denyDescript,boolean goSettingToast,Runnable confirmCallback, Runnable cancelCallback){
    // Asks the system directly with no explanatory dialog; the deny text and goSettingToast decide
    // what a repeated denial shows.
    if (mActivity == null || permissionArray == null || permissionArray.length == 0) {
      return;
    }
    this.eventName = String.format("%s_reject",eventName);
    this.goSettingToast=goSettingToast;
    this.denyDescript=denyDescript;
    this.confirmCallback=confirmCallback;
    this.cancelCallback = cancelCallback;
    //直接授权
    requestPermissions(mActivity, permissionArray, RESULT_PERMISSION);
  }
}
