/*
 * Plays a full-screen splash video from the app's raw resources in a non-cancelable dialog over a
 * JeMainActivity, then hands control back to that activity. openSplashVideo on the shared instance
 * stores the activity and builds the dialog. Completion, an error, or an 8-second timer all lead
 * into TryCloseVideoUI. TryCloseVideoUI first requires JeCheckHandler to accept the launch. It
 * then either closes the dialog and calls videoPlayEndCallBack, or, after an error, starts Unity's
 * default splash. m_bVideoPlayEnd is shared by the timer and CloseVideoUI, so the timer does
 * nothing once the dialog has been closed.
 */
package com.je.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import androidx.annotation.RequiresApi;

import com.je.natives.LogHelper;
import com.unity3d.player.R;

import java.util.Timer;
import java.util.TimerTask;

public class JeVideoView {

    private static final String TAG_JNATIVE = "Unity [JeNative]";

    /**
     * Created on the first getInstace call and reused afterwards, so activity, dialog and flag
     * fields carry over between openSplashVideo calls.
     */
    static JeVideoView instace;
    private JeMainActivity m_curActivity;
    private Dialog m_VideoDlg;
    private CustomVideoView m_CustomVideo;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void ShowVideo() {
        // Both flags are reset here so a second opening does not inherit an earlier end or pause
        // state.
        m_bVideoPlayEnd = false;
        m_bPause = false;
        m_mediaCtr = new MediaController(m_curActivity);
        m_VideoDlg = new Dialog(m_curActivity, R.style.CheckPermissionDialogTheme);

        Dialog dialog = m_VideoDlg;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));//背景为全黑
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The back key cannot dismiss the dialog; it closes only through CloseVideoUI.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.videoview);

        m_CustomVideo = dialog.findViewById(R.id.videoView);
        // The listener returns true for every touch, so the view's own touch handling does not run
        // and taps never reach the video.
        m_CustomVideo.setOnTouchListener(m_TouchLister);

        // Fallback close for a video that stalls or runs long. The task runs on the timer thread
        // and posts to the UI thread. For example, a 5-second video completes, CloseVideoUI sets
        // m_bVideoPlayEnd, and at 8000 ms the check finds true and does nothing.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {//TimerTask 是个抽象类,实现了Runable接口,所以要实现他的run方法
                if (m_curActivity == null) {
                    return;
                }
                m_curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!m_bVideoPlayEnd) {
                            m_bVideoPlayEnd = true;
                            LogHelper.d(TAG_JNATIVE, "=== [JeVideoView] Timer TryCloseVideoUI ");
                            TryCloseVideoUI(true);
                        }
                    }
                });
            }
        }, 8000);

        m_CustomVideo.setMediaController(m_mediaCtr);
        //加载路径
        String uri = "android.resource://" + m_curActivity.getPackageName() + "/" + R.raw.videosplash;
        m_CustomVideo.setVideoURI(Uri.parse(uri));
        m_CustomVideo.start();
        m_CustomVideo.setOnPreparedListener(m_PreparedLister);
        m_CustomVideo.setOnCompletionListener(m_CompletiondLister);
        m_CustomVideo.setOnErrorListener(m_ErrorLister);

        dialog.show();
    }

    private void CloseVideoUI() {
        LogHelper.d(TAG_JNATIVE, "=== [JeVideoView] CloseVideoUI");
        // Set before the null check so a pending timer skips even when no dialog exists.
        m_bVideoPlayEnd = true;
        if (m_VideoDlg != null) {
            Dialog dialog = m_VideoDlg;
            dialog.hide();
            dialog.dismiss();
            // Cleared so onVideoSizeChanged and PauseVideo see null after closing.
            m_CustomVideo = null;
            m_VideoDlg = null;
        }
    }

    private boolean m_bPause;
    private boolean m_bVideoPlayEnd;
    private MediaController m_mediaCtr;

    private View.OnTouchListener m_TouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (m_curActivity == null) {
                return true;
            }
            LogHelper.d(TAG_JNATIVE, "=== [JeVideoView]  OnTouchListener ");

            return true;
        }
    };

    private void PauseVideo() {
        if (m_CustomVideo != null) {
            // ResumeVideo acts only while this flag is set, so a resume without an earlier pause
            // is ignored.
            m_bPause = true;
            m_CustomVideo.stopPlayback();
            LogHelper.d(TAG_JNATIVE, "=== [JeVideoView] stopPlayback");
        }
    }

    private void ResumeVideo() {
        LogHelper.d(TAG_JNATIVE, "=== [JeVideoView]  ResumeVideo");
        if (m_bPause && m_CustomVideo != null) {
            m_bPause = false;
            LogHelper.d(TAG_JNATIVE, "=== [JeVideoView] ResumeVideo1");
            m_CustomVideo.resume();
            LogHelper.d(TAG_JNATIVE, "=== [JeVideoView] ResumeVideo2");
        }
    }

    private MediaPlayer.OnErrorListener m_ErrorLister = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Records the playback failure in the activity's private preferences before taking the
            // non-playEnd path.
            m_curActivity.getPreferences(Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("ShowVideo_Error", true)
                    .apply();
            TryCloseVideoUI(false);
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener m_PreparedLister = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Cropping fills the screen without distortion, and looping is off so completion can
            // fire and close the dialog.
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mp.start();
            mp.setLooping(false);

            mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    // The view may already have been cleared by CloseVideoUI when a late size
                    // change arrives.
                    if (m_CustomVideo != null) {
                        m_CustomVideo.SetVideoSize(videoWidth, videoHeight);
                    }
                }
            });
        }
    };

    private MediaPlayer.OnCompletionListener m_CompletiondLister = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            TryCloseVideoUI(true);
        }
    };

    public static JeVideoView getInstace() {
        if (instace == null) {
            instace = new JeVideoView();
        }
        return instace;
    }

    public void TryCloseVideoUI(boolean playEnd) {
        if (m_curActivity == null) {
            return;
        }

        // A failed launch check returns without closing the dialog or calling back, leaving the
        // dialog and any timer as they are.
        if (!JeCheckHandler.Instence().checkLaunchValid(m_curActivity)) {
            LogHelper.e(TAG_JNATIVE, "[JeVideoView] isVaildGo failure.");
            return;
        }
        // With playEnd false the activity is told to start Unity's default splash on the calling
        // thread, and the dialog is not closed here.
        if (!playEnd) {
            m_curActivity.UseUnityDefaultSplashBeginUnity();
        } else {
            m_curActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogHelper.d(TAG_JNATIVE, "[JeVideoView] TryCloseVideoUI");
                    CloseVideoUI();
                    m_curActivity.videoPlayEndCallBack();
                }
            });
        }

    }

    public void openSplashVideo(Activity unityActivity) {

        LogHelper.d(TAG_JNATIVE, "=== [JeVideoView] openSplashVideo ");

        // The cast throws ClassCastException for any activity that is not a JeMainActivity, before
        // any UI is built.
        m_curActivity = (JeMainActivity) unityActivity;
        ShowVideo();
    }


}
