/*
 * Shows one loading dialog as a mask over an activity. The mask goes away when HideMask is called
 * or after 60 seconds. ShowMask replaces any dialog already showing and restarts the timer. Both
 * methods synchronize on the instance, so the timer thread and callers cannot change
 * mProgressDialog at the same moment.
 */
package com.je.sdks.tradplus;

import android.app.Activity;
import android.app.Dialog;

import com.je.natives.ui.dialog.JeLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class TradplusMaskUI {
    private static TradplusMaskUI instance;
    public static TradplusMaskUI Instance(){
        if (instance == null)
            instance = new TradplusMaskUI();
        return instance;
    }
    private Dialog mProgressDialog;
    private Timer timer;
    private TimerTask timerTask;

    // Hides the mask automatically after 60 seconds
    private void StartTimer(){
        // Cancelling the old timer stops an earlier schedule from hiding a newer mask. For
        // example, a mask shown at 0s and shown again at 50s stays until 110s, not 60s.
        if (timer != null)
            timer.cancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                TradplusMaskUI.this.HideMask();
            }
        };
        timer = new Timer("Timer");
        timer.schedule(timerTask,60000L);
    }
    public synchronized void HideMask(){
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
            // Clearing the field turns repeated hides into no-ops, such as the timer firing after
            // the mask was already hidden by hand.
            mProgressDialog = null;
        }
    }
    public synchronized void ShowMask(Activity activity) {
        if (mProgressDialog != null){
            // Dismisses any earlier dialog, so at most one mask is tracked and shown by this
            // class.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = JeLoadingDialog.showLoadingDialog(activity,"");
        StartTimer();
    }
}
