/*
 * Shows two full-screen, non-cancelable dialogs over an activity: a permission explainer and a
 * splash-video player. The permission explainer fills a list of six permission rows and opens the
 * agreement and privacy pages through PolicyDiaglog.OpenURL. The video path shares static fields.
 * ShowVideo records the activity, dialog and view. Completion, an 8-second timer or a playback
 * error then marks the video as ended and tears the dialog down. TryCloseVideoUI hides the dialog
 * on the UI thread and dismisses it from a worker thread, while CloseVideoUI clears the shared
 * references. PauseVideo and ResumeVideo pair up through m_bPause.
 */
package com.je.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PermissionsDialog {
        /**
         * ShowVideo calls this to start the game, either once playback is prepared or when
         * playback fails.
         */
        public interface StartGameListern {
            void StartGame();
        }
        /**
         * The current splash view; CloseVideoUI sets it to null together with m_VideoDlg, and the
         * null checks in the other methods rely on that.
         */
        static CustomVideoView m_CustomVideo = null;
        static Dialog m_VideoDlg = null;
        /**
         * The activity passed to ShowVideo, cast to JeMainActivity; the timer and close paths use
         * it to reach the UI thread and to report the end of the video.
         */
        static JeMainActivity m_curActivity = null;
        /**
         * Set to true by completion, by the timer or by an error; TryCloseVideoUI does nothing
         * until it is true.
         */
        static boolean m_bVideoPlayEnd = false;
        /**
         * Set only by PauseVideo, so ResumeVideo acts only after a pause.
         */
        static boolean m_bPause = false;
        /**
         * Once true, TryCloseVideoUI stops starting closing threads; nothing in this class sets it
         * back to false.
         */
        static boolean m_NewThreadCloseVideo = false;
        /** Immersive sticky fullscreen: status and navigation bars hidden, layout stable. */
        private static final int IMMERSIVE_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        PermissionsDialog() {
        }

        /**
         * The caller's onDismissListener runs when the confirm button dismisses the dialog, since
         * back cannot cancel it.
         */
        static void show(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
            final Dialog dialog = new Dialog(activity, R.style.CheckPermissionDialogTheme);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.permissions_layout);
            final View button = dialog.findViewById(R.id.button);
            final View webPanel = dialog.findViewById(R.id.web);
            final WebView webView = (WebView) webPanel.findViewById(R.id.webView);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(onDismissListener);
            dialog.findViewById(R.id.license).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a viewer activity for the agreement page; the dialog stays open
                    // underneath.
                    PolicyDiaglog.OpenURL("http://www.studio.example/page/user", activity);
                }
            });
            dialog.findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PolicyDiaglog.OpenURL("http://www.studio.example/page/privacy", activity);
                }
            });
            dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the web panel with GONE, so it takes no layout space.
                    webPanel.setVisibility(View.GONE);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Only the back key is consumed, and only while the web view is INVISIBLE; it
                    // then hides the panel. Any other key returns false, and because the dialog is
                    // not cancelable, back does not close it.
                    if (keyCode != KeyEvent.KEYCODE_BACK || webView.getVisibility() != View.INVISIBLE) {
                        return false;
                    }
                    webPanel.setVisibility(View.INVISIBLE);
                    return true;
                }
            });
            // Entries are matched to rows by position: entry i fills child i of the items
            // container.
            ArrayList<Permission> permissions = new ArrayList<>();
            permissions.add(new Permission(R.drawable.permission_camera, "相机", "游戏中体验\n扫一扫等功能"));
            permissions.add(new Permission(R.drawable.permission_photo, "相册", "游戏中头像、相册\n等玩法中上传图片"));
            permissions.add(new Permission(R.drawable.permission_device, "设备", "正常识别手机\n设备和保证运营\n商网络免流服务"));
            permissions.add(new Permission(R.drawable.permission_record, "麦克风", "游戏中体验语音\n聊天、上传语音\n签名等功能"));
            permissions.add(new Permission(R.drawable.permission_location, "定位", "游戏中添加身边\n的朋友等玩法"));
            permissions.add(new Permission(R.drawable.permission_file, "存储", "体验游戏图片\n分享等游戏功能"));
            ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.items);
            // Only as many rows as both sides have are filled. For example, a layout with 5 rows
            // leaves the sixth entry unused, and one with 8 rows leaves its last two rows as the
            // layout defines them.
            int min = Math.min(viewGroup.getChildCount(), permissions.size());
            for (int i = 0; i < min; i++) {
                View row = viewGroup.getChildAt(i);
                Permission permission = permissions.get(i);
                ((ImageView) row.findViewById(R.id.icon)).setImageResource(permission.icon);
                ((TextView) row.findViewById(R.id.description)).setText(permission.description);
                ((TextView) row.findViewById(R.id.name)).setText(permission.name);
            }
            // Posted so it runs after layout, when the parent's height is known instead of 0.
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    // Stretch the glow to the full height of its parent once laid out
                    View glow = dialog.findViewById(R.id.glow);
                    glow.getLayoutParams().height = ((View) glow.getParent()).getHeight();
                    glow.requestLayout();
                }
            });
            dialog.show();
        }

        /**
         * Holder for one row: a drawable resource id, a display name and a multi-line description.
         */
        static class Permission {
            String description;
            int icon;
            String name;

            Permission(int icon, String name, String description) {
                this.icon = icon;
                this.name = name;
                this.description = description;
            }
        }

        /**
         * Plays the bundled videosplash raw resource in a full-screen dialog and resets the end
         * and pause flags first. The activity must be a JeMainActivity, or the cast throws
         * ClassCastException.
         */
        static void ShowVideo(final Activity activity, final StartGameListern startGameListern) {
            m_curActivity = (JeMainActivity) activity;
            m_bVideoPlayEnd = false;
            m_bPause = false;
            Log.i("Unity [JeNative]", "ShowVideo");
            final Dialog videoDialog = new Dialog(activity, R.style.CheckPermissionDialogTheme);
            m_VideoDlg = videoDialog;
            // Must be requested before setContentView below, or the platform throws.
            videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Hides the status bar for the dialog window.
            videoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.i("Unity [JeNative]", "setSystemUiVisibility");
            // Immersive fullscreen; re-applied whenever the system bars come back
            videoDialog.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FULLSCREEN);
            final View decorView = videoDialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Once SYSTEM_UI_FLAG_FULLSCREEN clears, the bars are showing again and the
                    // full flag set is reapplied.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(IMMERSIVE_FULLSCREEN);
                    }
                }
            });
            videoDialog.setCancelable(false);
            videoDialog.setContentView(R.layout.videoview);
            final CustomVideoView customVideoView = (CustomVideoView) videoDialog.findViewById(R.id.videoView);
            m_CustomVideo = customVideoView;
            // Returning true consumes every touch on the video, so taps do nothing.
            customVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            customVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.i("Unity [JeNative]", "ShowVideo onError " + what + " " + extra);
                    // The error is stored in the activity's private preferences under
                    // ShowVideo_Error.
                    SharedPreferences.Editor edit = activity.getPreferences(Context.MODE_PRIVATE).edit();
                    edit.putBoolean("ShowVideo_Error", true);
                    edit.apply();
                    // The game starts even though the video failed. The dialog is then closed
                    // directly on the callback thread instead of through TryCloseVideoUI.
                    startGameListern.StartGame();
                    m_bVideoPlayEnd = true;
                    CloseVideoUI();
                    if (m_curActivity != null) {
                        m_curActivity.UseUnityDefaultSplashBeginUnity();
                    }
                    // Returning false reports the error to the VideoView as not handled here.
                    return false;
                }
            });
            // Fallback: after 8000 ms the video counts as ended whether or not it finished, so the
            // splash never holds the game longer than that. The timer runs even if completion
            // already fired, so videoPlayEndCallBack can run twice.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (m_curActivity == null) {
                        return;
                    }
                    // Timer tasks run on a background thread, so the callback and the close are
                    // moved onto the UI thread.
                    m_curActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            m_bVideoPlayEnd = true;
                            if (m_curActivity != null) {
                                Log.i("Unity [JeNative]", "ShowVideo timeout");
                                m_curActivity.videoPlayEndCallBack();
                            }
                            TryCloseVideoUI();
                        }
                    });
                }
            }, 8000L);
            // Passing null shows no playback controls.
            customVideoView.setMediaController(null);
            // The URI is built from the package name and the raw resource id, so no file path is
            // needed.
            customVideoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.videosplash));
            // VideoView defers this start until the media is prepared.
            customVideoView.start();
            customVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Fills the view and crops the overflow.
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mediaPlayer.start();
                    mediaPlayer.setLooping(false);
                    // The game starts alongside the video rather than after it.
                    startGameListern.StartGame();
                    mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                            // The size is read back from the player and passed on to the custom
                            // view.
                            int videoWidth = player.getVideoWidth();
                            int videoHeight = player.getVideoHeight();
                            customVideoView.SetVideoSize(videoWidth, videoHeight);
                        }
                    });
                }
            });
            customVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The order is: mark the video ended, notify the activity, then close, because
                    // TryCloseVideoUI returns early unless the flag is already set.
                    m_bVideoPlayEnd = true;
                    if (m_curActivity != null) {
                        m_curActivity.videoPlayEndCallBack();
                    }
                    TryCloseVideoUI();
                }
            });
            videoDialog.show();
        }

        /**
         * Does nothing until the video has ended. It then hides the dialog at once on the UI
         * thread and leaves the dismiss to a new thread.
         */
        static void TryCloseVideoUI() {
            if (m_bVideoPlayEnd) {
                if (m_curActivity == null) {
                    return;
                }
                m_curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Unity [JeNative]", "try CloseVideoUI");
                        if (m_VideoDlg != null) {
                            m_VideoDlg.hide();
                        }
                        // Only the first call that gets this far starts a closing thread; later
                        // calls just hide the dialog again.
                        if (m_NewThreadCloseVideo) {
                            return;
                        }
                        m_NewThreadCloseVideo = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CloseVideoUI();
                            }
                        }).start();
                    }
                });
            }
        }

        /**
         * Dismisses the dialog and clears both references, so a second call sees null and returns.
         * It runs on the UI thread from the error path and on a worker thread from
         * TryCloseVideoUI.
         */
        static void CloseVideoUI() {
            if (m_VideoDlg != null) {
                m_VideoDlg.hide();
                m_VideoDlg.dismiss();
                m_CustomVideo = null;
                m_VideoDlg = null;
                Log.i("Unity [JeNative]", "real CloseVideoUI");
            }
        }

        static void ResumeVideo() {
            // Needs both an earlier PauseVideo and a live view.
            if (!m_bPause || m_CustomVideo == null) {
                return;
            }
            m_bPause = false;
            Log.i("Unity [JeNative]", "ResumeVideo1");
            // Because PauseVideo released the player with stopPlayback, resume reopens the video
            // instead of continuing a paused one.
            m_CustomVideo.resume();
            Log.i("Unity [JeNative]", "ResumeVideo2");
        }

        static void PauseVideo() {
            if (m_CustomVideo == null) {
                return;
            }
            m_bPause = true;
            // stopPlayback releases the media player rather than pausing it.
            m_CustomVideo.stopPlayback();
            Log.i("Unity [JeNative]", "PauseVideo");
        }
    }
