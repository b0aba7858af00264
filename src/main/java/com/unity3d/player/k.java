/*
 * Handles completion of an asset pack state query and reports results through an
 * IAssetPackManagerDownloadStatusCallback. The constructor records the callback and the looper of
 * the thread that created it, and every report is a g posted on a Handler for that looper. A
 * failed task produces one report carrying an error code. Otherwise each pack in the result is
 * either reported right away or, if still in progress, has an h listener registered or extended
 * through n.e() and a fetch requested.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

final class k implements OnCompleteListener {
    /**
     * Receives every report posted by this instance, each time wrapped in a singleton set.
     */
    private IAssetPackManagerDownloadStatusCallback callback;
    /**
     * Looper of the constructing thread, so reports are delivered there rather than on the thread
     * that completes the task.
     */
    private Looper looper;
    /**
     * Used only to label the error report for a failed task; successful reports use each pack's
     * own name.
     */
    private String packName;

    public k(String name, IAssetPackManagerDownloadStatusCallback callbackArg) {
        this.callback = callbackArg;
        this.looper = Looper.myLooper();
        this.packName = name;
    }

    public final void onComplete(Task task) {
        AssetPackStates states;
        try {
            // getResult throws RuntimeExecutionException when the task failed; only that exception
            // is caught here.
            states = (AssetPackStates)task.getResult();
        } catch (RuntimeExecutionException ex) {
            // The AssetPackException may sit anywhere in the cause chain
            Throwable excRef = ex;
            int errCode;
            // Walks the cause chain until an AssetPackException is found. Example:
            // RuntimeExecutionException caused by AssetPackException(code) yields that code on the
            // second step.
            while (true) {
                if (excRef instanceof AssetPackException) {
                    errCode = ((AssetPackException) excRef).getErrorCode();
                    break;
                }
                excRef = excRef.getCause();
                if (excRef == null) {
                    // Fallback error code used when no AssetPackException appears anywhere in the
                    // chain.
                    errCode = -100;
                    break;
                }
            }
            // The error report carries zero for status and all byte counts, with the error code as
            // the last argument.
            new Handler(looper)
                    .post(
                            new g(
                                    Collections.singleton(this.callback),
                                    this.packName,
                                    0,
                                    0,
                                    0,
                                    0,
                                    errCode));
            return;
        }

        Map<String, AssetPackState> packStates = states.packStates();
        // An empty result posts no report at all.
        if (packStates.size() == 0)
            return;

        Iterator<AssetPackState> it = packStates.values().iterator();
        while (it.hasNext()) {
            AssetPackState state = it.next();

            // A pack is reported now if it has an error or its status is COMPLETED, FAILED or
            // UNKNOWN. Any other status is treated as still in progress.
            boolean noSuccess = false;
            if (state.errorCode() != 0) {
                noSuccess = true;
            } else {
                int status = state.status();
                if (status == AssetPackStatus.COMPLETED ||
                        status == AssetPackStatus.FAILED ||
                        status == AssetPackStatus.UNKNOWN) {
                    noSuccess = true;
                }
            }

            final String assetPackName = state.name();
            if (!noSuccess) {
                // Still in progress: listen for further updates and fetch the pack
                n downloadManager = n.e();
                // The check of n.c, the listener creation and the fetch all happen inside one
                // block synchronized on n.e().
                synchronized (n.e()) {
                    Object listener = n.c(downloadManager);
                    if (listener == null) {
                        // A new h is made and registered only when n.c returns null; otherwise
                        // this callback is added to the existing listener through a.
                        h newListener = new h(downloadManager, this.callback, this.looper);
                        n.a(downloadManager).registerListener(newListener);
                        n.d(downloadManager, newListener);
                    } else {
                        ((h) listener).a(this.callback);
                    }
                    // The pack name is recorded before its fetch is requested.
                    n.b(downloadManager).add(assetPackName);
                    n.a(downloadManager).fetch(Collections.singletonList(assetPackName));
                }
                continue;
            }

            int status = state.status();
            int errCode = state.errorCode();
            long totalBytes = states.totalBytes();
            // totalBytes is the total for all packs in states, not this pack alone. Downloaded
            // equals it only for COMPLETED.
            long downloaded = (status == AssetPackStatus.COMPLETED) ? totalBytes : 0;

            // Finished packs get exactly one report each, posted on the captured looper.
            new Handler(this.looper)
                    .post(
                            new g(
                                    Collections.singleton(this.callback),
                                    assetPackName,
                                    status,
                                    totalBytes,
                                    downloaded,
                                    0,
                                    errCode));
        }


    }
}
