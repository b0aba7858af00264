/*
 * Requests Android runtime permissions for location, storage and phone state through reflection on
 * the stored context; the request and rationale calls only resolve when that context is an
 * Activity. init must run first, because checkPermissions reads appInfo and the context, and init
 * decides whether background location may be requested. onResumeCheck requests any missing
 * permission with request code 0, and onRequestPermissionsResult answers a denial under that code
 * with a dialog leading to the app's settings page and turns further resume checks off. The static
 * permissions array is shared by all callers.
 */
package com.je.sdks.amp;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.je.natives.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AmapPermissionHelper {

    /**
     * Created eagerly at class load, so getInstance never returns null, but its context and
     * appInfo stay null until init.
     */
    private final static AmapPermissionHelper instance = new AmapPermissionHelper();

    private ApplicationInfo appInfo;
    private Context context;
    private static String backgroundLocationPermission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

    private boolean requestBackgroundPermission = false;
    protected static String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
            ,Manifest.permission.READ_PHONE_STATE
            ,Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
    /**
     * Only the denial path sets this to false and nothing sets it back, so after one denial
     * onResumeCheck stops requesting for the life of the process.
     */
    private boolean permissionCheckEnabled = true;

    public static AmapPermissionHelper getInstance() {
        return instance;
    }
    public void init(Context c, ApplicationInfo appInfo) {
        this.context = c;
        this.appInfo = appInfo;

        // Only on API above P with targetSdk above P may the background location permission
        // enter the request list. filterRequestedPermissions drops it otherwise, even though the
        // default array lists it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                && context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P
        ) {
            // The new array holds the same six entries as the default, because
            // backgroundLocationPermission is the same constant; the setting that changes the
            // outcome is requestBackgroundPermission.
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                    ,Manifest.permission.READ_PHONE_STATE
                    ,backgroundLocationPermission
            };
            requestBackgroundPermission = true;
            Log.d("[amap]:", "Build.VERSION.SDK_INT > 28: needPermissions");
        }
    }
    public void onResumeCheck(){
        try {
            // Runs only on Android 6.0 (M) and above while checks are still enabled; any Throwable
            // is printed rather than thrown to the resume caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionCheckEnabled) {
                checkPermissions(AmapPermissionHelper.permissions);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (requestCode == 0) {
                    // Any entry other than PERMISSION_GRANTED, e.g. results {0, -1}, shows the
                    // dialog; an empty array, as when the request is interrupted, counts as all
                    // granted and shows nothing.
                    if (!allGranted(grantResults)) {
                        showPermissionDialog();
                        permissionCheckEnabled = false;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false at the first non-granted entry and true otherwise, including for an empty
     * array.
     */
    private boolean allGranted(int[] grantResults) {
        try {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    private void openAppDetailsSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens this package's details page in system settings; a failure to start it is only
            // printed.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions(String... permissions) {
        LogHelper.logD("[amap]: checkPermissions");
        List<String> permissionsList;
        try {
            // When the device or the target SDK is below M, permissions are granted at install
            // time, so nothing is requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || appInfo.targetSdkVersion < Build.VERSION_CODES.M) {
                return;
            }

            // 获取需要动态申请权限的列表
            permissionsList = filterRequestedPermissions(permissions);
            // null means the filter threw, and an empty list means nothing is missing; both end
            // the call without a request.
            if (permissionsList == null) {
                return;
            } else if (permissionsList.size() <= 0) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        try {
            // 转换列表为数组后申请
            String[] strings = new String[permissionsList.size()];
            // requestPermissions is looked up by reflection on the context's class (an Activity) with
            // request code 0. Any failure is silently ignored.
            context.getClass().getMethod("requestPermissions", String[].class, int.class).invoke(context, permissionsList.toArray(strings), 0);
            LogHelper.logD("[amap]: ============ checkPermissions  ");
        } catch (Throwable e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private List<String> filterRequestedPermissions(String[] permissions) {
        try {
            List<String> requestList = new ArrayList<>();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || appInfo.targetSdkVersion < Build.VERSION_CODES.M) {
                return requestList;
            }

            for (String perm : permissions) {
                // A permission is kept when it is not granted or when the Activity says a
                // rationale should be shown; e.g. a granted fine-location permission with no
                // rationale is left out, and background location is left out unless init enabled
                // it.
                if (getPermissionStatus(perm) != PackageManager.PERMISSION_GRANTED
                        // 之前申请过权限, 但用户拒绝, 因此需要提供界面解释此次权限申请原因, 此方法只有在用户在上一次已经拒绝过你的这个权限申请。
                        // 也就是说,用户已经拒绝一次了,我们也给了理由,可是用户还是拒绝了，此时返回true
                        || (shouldShowRationale(perm))) {
                    // 如果还没获取授权或者还没尝试过申请,放入列表；后台定位权限只在需要时申请
                    if (requestBackgroundPermission || !backgroundLocationPermission.equals(perm)) {
                        requestList.add(perm);
                    }
                }
            }
            return requestList;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any reflection failure yields -1, the value of PERMISSION_DENIED, so the permission is
     * treated as missing.
     */
    private int getPermissionStatus(String perm) {
        int result;
        try {
            // 是否已被授予该权限
            result = (int) context.getClass().getMethod("checkSelfPermission", String.class).invoke(context, perm);
        } catch (Throwable e) {
            result = -1;
        }
        return result;
    }

    /**
     * Any reflection failure yields false, so in that case this check never adds a permission by
     * itself.
     */
    private boolean shouldShowRationale(String perm) {
        boolean result;
        try {
            // 之前申请过权限,而且权限申请被拒绝
            result = (boolean) context.getClass().getMethod("shouldShowRequestPermissionRationale", String.class).invoke(context, perm);
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    private void showPermissionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限");
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                openAppDetailsSettings();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Not cancelable, so back presses and outside taps don't dismiss it; only the negative
            // button, which does nothing more, or the settings button closes it.
            builder.setCancelable(false);
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
