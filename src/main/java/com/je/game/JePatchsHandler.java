/*
 * Checks for a downloaded il2cpp patch in the external "il2cpp_patchs_new" folder. If one is
 * there, it unpacks it, moves it into "il2cpp_patchs" and points native code at the new files. The
 * only entry point is onPatchListener, which stores the listener and then runs
 * checkNeedExtratResource synchronously. Every branch of that check ends by reporting a boolean
 * through the listener. Missing files or any exception inside the unpack step report false.
 */
package com.je.game;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.je.game.boot.Boostrap;
import com.je.natives.LogHelper;
import com.je.util.HardwareUtils;
import com.je.util.IOUtils;
import com.je.util.ZipUtils;

import java.io.IOException;

public class JePatchsHandler {
    interface PatchListener {
        void onFinsh(boolean needFinishActivity);
    }

    /**
     * Set by onPatchListener before the check runs and called without a null check, so
     * checkNeedExtratResource must never run before it is assigned.
     */
    private PatchListener mPatchListener;

    private void checkNeedExtratResource(@NonNull Activity unityActivity) {
        LogHelper.logD("=== Check UnZip Patchs ");
        Context context = unityActivity.getApplication().getApplicationContext();
        String patchNewPath = context.getExternalFilesDir("il2cpp_patchs_new").getAbsolutePath();
        String patchPath = context.getExternalFilesDir("il2cpp_patchs").getPath();

        String assets_bin_Data = String.format("%s/%s", patchNewPath,"assets_bin_Data.zip");

        String so = "";
        // An "arm64-v8a" device takes the 64-bit library archive. Every other ABI string,
        // including an empty one, falls back to the armeabi-v7a archive.
        if ("arm64-v8a".equals(HardwareUtils.getCPUABI())) {
            so = String.format("%s/%s", patchNewPath, "lib_arm64-v8a_libil2cpp.so.zip");
        } else {
            so = String.format("%s/%s", patchNewPath, "lib_armeabi-v7a_libil2cpp.so.zip");
        }

        String patchVer = String.format("%s/%s", patchNewPath, "patch.ver");

        // All three files must exist. Both zips without patch.ver still means no patch, and
        // patch.ver is only tested for existence here, never read.
        boolean needPatch = isCanPatch(assets_bin_Data, so, patchVer);
        if (needPatch) {
            // Both archives unpack into the same folder and are deleted before the move, so only
            // unpacked files reach il2cpp_patchs. A later launch then finds no zip and skips the
            // patch.
            try {
                // 解压patch
                ZipUtils.unZipFolder(assets_bin_Data, patchNewPath);
                // 解压so
                ZipUtils.unZipFolder(so, patchNewPath);

                /// 删除zip
                IOUtils.delete(assets_bin_Data);
                IOUtils.delete(so);

                // A failed copy keeps the unpacked patch in patchNewPath and reports no patch.
                if (!IOUtils.renameDir(patchNewPath,patchPath)) {
                    throw new IOException("copy to " + patchPath + " failed");
                }
                IOUtils.delete(patchNewPath);

                LogHelper.logD("[JePatchsHandler] === Check UnZip Patchs xxxxxx 完毕  Boostrap.InitNative_useDataDir");
                // 初始化native修复资源路径
                String ComPath = context.getFilesDir().getPath();
                // Runs only after the move succeeded, so native code is pointed at il2cpp_patchs
                // only once it holds the new files.
                Boostrap.InitNativeLibBeforeUnityPlay(ComPath);
                String il2cppPath = context.getExternalFilesDir("il2cpp_patchs").getPath();
                LogHelper.logD("[JePatchsHandler] ===  Check UnZip Patchs il2cppPath: " + patchPath);
                Boostrap.InitNative_useDataDir(il2cppPath, "");

                // This is the only path that passes true.
                this.mPatchListener.onFinsh(true);
            } catch (Exception e) {
                LogHelper.logD("[JePatchsHandler] === Check UnZip Patchs Error: " + e.toString());
                this.mPatchListener.onFinsh(false);
            }

        } else {
            this.mPatchListener.onFinsh(false);
        }
    }

    /// 判断是否需要解压 资源
    private boolean isCanPatch(String assets_bin_data, String so, String patch_ver) {
        boolean isExistDataPatch = IOUtils.isExists(assets_bin_data);
        boolean isExistSoPatch = IOUtils.isExists(so);
        boolean isExistVerPatch = IOUtils.isExists(patch_ver);

        // Example: data zip present, library zip present, patch.ver missing gives true && true &&
        // false, which is false.
        boolean isCan = isExistDataPatch && isExistSoPatch && isExistVerPatch;
        LogHelper.logD(String.format("[JePatchsHandler] === 检查是否要解压资源 \nassets_bin_Data: %s \nso: %s \npatchver: %s", assets_bin_data, so, patch_ver));
        LogHelper.logD(String.format("[JePatchsHandler] === 检查是否要解压资源 isExistDataPatch : %s | isExistSoPatch: %s | isExistVerPatch: %s | isCan: %s", isExistDataPatch, isExistSoPatch, isExistVerPatch, isCan));
        return isCan;
    }

    public void onPatchListener(@NonNull Activity unityActivity, PatchListener listener) {
        this.mPatchListener = listener;
        checkNeedExtratResource(unityActivity);
    }
}
