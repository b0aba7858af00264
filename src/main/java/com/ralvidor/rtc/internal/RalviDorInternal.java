/*
 * Bridges the native audio engine and Android through one process-wide singleton. It keeps audio
 * mode, speaker routing and stream volume in step with the device, asks for microphone permission
 * through a headless fragment, and forwards network changes and screen-recording status to native
 * methods. Engine events arrive as JSON in onCallBackEvent and are parsed by CallbackEvent on the
 * main thread. They go to the registered event handlers or, when none is registered, back to
 * native. Shared state sits in static fields, and work on GVAudioManager or the UI is posted to
 * the main looper. startAudioManager and stopAudioManager bracket device-manager and
 * network-receiver use.
 */
package com.ralvidor.rtc.internal;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvidor.record.VoiceRecordEventHandler;
import com.ralvidor.rtc.RalviDorEventHandler;
import com.ralvidor.rtc.PermissionFragment;
import com.ralvidor.rtc.network.NetworkStateListener;
import com.ralvidor.rtc.network.NetworkStateReceiver;
import com.ralvidor.rtc.network.NetworkUtil;
import com.ralvidor.rtc.utils.ContextUtils;
import com.ralvidor.rtc.utils.Logger;
import com.ralvidor.rtc.voiceengine.BuildInfo;
import com.ralvidor.rtc.voiceengine.GVAudioManager;
import com.ralvidor.rtc.voiceengine.GVAudioManager.AudioDevice;
import com.ralvidor.rtc.voiceengine.GVAudioManager.AudioManagerEvents;
import com.ralvidor.screen.ScreenCaptureAssistantActivity;
import com.ralvidor.screen.ScreenRecordListener;
import com.ralvidor.screen.ScreenRecordWrapper;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RalviDorInternal {
  /**
   * Eagerly created, so native callers and Java callers share this one object from class load on.
   */
  private static final RalviDorInternal instance = new RalviDorInternal();

  public static RalviDorInternal getInstance() {
    return instance;
  }

  private RalviDorEventHandler eventHandler = null;
  private VoiceRecordEventHandler recordEventHandler = null;

  /**
   * Chosen by startAudioManager and read by the posted runnable that starts GVAudioManager, so the
   * value current when that runnable runs is the one used.
   */
  private int audioModeSetting = AudioManager.MODE_IN_COMMUNICATION;

  /**
   * Static and only created or stopped inside runnables posted to the main looper, so it is
   * touched from one thread.
   */
  private static GVAudioManager audioDeviceManager = null;
  private AudioManager audioManager = null;
  private static boolean preferSpeaker = false;
  /**
   * Divisor in getStreamVolume; stays 15 until startAudioManager reads the voice-call stream
   * maximum.
   */
  private int maxVolume = 15;
  /**
   * When true, setAudioMode replaces any requested mode with scoMode.
   */
  private boolean scoEnabled = false;
  /**
   * Captured by startAudioManager from the current mode only while a Bluetooth headset is
   * connected.
   */
  private int scoMode = AudioManager.MODE_NORMAL;

  /**
   * setAudioMode returns at once for these models, leaving their audio mode as it is.
   */
  private List<String> blockModels  = Arrays.asList("vivo NEX A", "V1981A", "WGR-W09", "BAH3-W59", "PCKM00", "V2190A",
    "V2354A", "V2279A", "V2219A","PKM110");
  private String deviceModel = BuildInfo.getDeviceModel();

  private static PermissionFragment permissionFragment = null;
  private static Activity activity = null;
  /**
   * Set on the UI thread once the permission fragment is added; onPermissionsResult acts only
   * while it is true, so a result with no pending request is ignored.
   */
  private static boolean permissionRequested = false;

  private static boolean screenRecording = false;

  private static final String[] recordPermissions = new String[] {
          Manifest.permission.RECORD_AUDIO};

  private static final String[] recordAndStoragePermissions = new String[] {
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.WRITE_EXTERNAL_STORAGE};

  public static class MainThreadHandler extends Handler {
    /**
     * volatile so a thread that sees a non-null value also sees a fully constructed handler in the
     * double-checked lazy init below.
     */
    private volatile static MainThreadHandler instance;

    private MainThreadHandler() {
      super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance2() {
      if (instance == null) {
        synchronized (MainThreadHandler.class) {
          if (instance == null) {
            instance = new MainThreadHandler();
          }
        }
      }
      return instance;
    }
  }

  private native void nativePermissionsResult(boolean granted);
  private native void nativeSetEchoCancellation(boolean enable);
  private native int  nativeSetStreamVolume(int value);

  private static void requestPermissions() {
    if (activity != null) {
      ActivityCompat.requestPermissions(activity, recordPermissions, 1101);
    }
  }

  /**
   * requestCode is not used; only the record-audio permission is checked, and doRequest decides
   * whether to ask.
   */
  private static boolean checkPermissions(int requestCode, boolean doRequest) {
    if (checkPermissionsImpl(ContextUtils.getApplicationContext(), recordPermissions, doRequest)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Stops at the first permission not granted. When asked to request and an activity is
   * registered, it adds a PermissionFragment on the UI thread with request code 1101 and the full
   * permission array. The answer is not returned here.
   */
  public static boolean checkPermissionsImpl(Context context, final String[] permissions, boolean request_permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission)
              != PackageManager.PERMISSION_GRANTED) {
        if ( request_permissions && activity != null) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Bundle bundle = new Bundle();
              bundle.putInt("RequestCode", 1101);
              bundle.putStringArray("Permissions", permissions);
              permissionFragment = new PermissionFragment();
              permissionFragment.setArguments(bundle);
              activity.getFragmentManager().beginTransaction()
                      .add(permissionFragment, PermissionFragment.class.getCanonicalName())
                      .commitAllowingStateLoss();
              permissionRequested = true;
            }
          });

        }
        // Returns before the posted runnable has run, so false means not granted yet, not denied.
        return false;
      }
    }
    return true;
  }

  private static String getPhoneModel() {
    return android.os.Build.MODEL;
  }

  private static String getVersionName() {
    return android.os.Build.VERSION.RELEASE;
  }

  /**
   * Receives the raw JSON string unchanged, used by onCallBackEvent when no Java handler is
   * registered.
   */
  public native void deliverMsgFromMainThread(int evtType, String data);

  public void registerRecordEventHandler(VoiceRecordEventHandler recordEventHandler) {
    this.recordEventHandler = recordEventHandler;
  }

  /**
   * Installs the network and screen-record listeners, as registerActivity also does, so either
   * call wires them before events flow.
   */
  public void registerEventHandler(RalviDorEventHandler eventHandler) {
    NetworkStateReceiver.setListener(networkTypeListener);
    ScreenRecordWrapper.getInstance().setListener(screenRecordListener);

    this.eventHandler = eventHandler;
  }

  public void registerActivity(Activity activity) {
    NetworkStateReceiver.setListener(networkTypeListener);
    ScreenRecordWrapper.getInstance().setListener(screenRecordListener);

    RalviDorInternal.activity = activity;
  }

  /**
   * Overwrites scoEnabled, which startAudioManager also sets from the Bluetooth headset state; the
   * later call wins for setAudioMode.
   */
  public void enableEchoCancellation(boolean enable, boolean is_open_sco) {
    scoEnabled = is_open_sco;
    Logger.info("RalviDorInternal", "enableEchoCancellation, is_open_sco:" + scoEnabled);
    nativeSetEchoCancellation(enable);
  }

  /**
   * A mode of -2 selects MODE_IN_COMMUNICATION. The speaker preference is stored statically. On
   * the main thread, a wired or Bluetooth device clears it and Bluetooth is selected. When only
   * earpiece and speaker exist, the preference picks between them. The setSpeakerphoneOn step
   * below runs at once with the preference as passed in, before the posted check can clear it.
   */
  public boolean enableLoudspeaker(boolean preferSpeaker, int mode) {
    // When no manager is cached yet, this call only fetches one and returns false without changing
    // mode or routing; a later call does the work.
    if (audioManager == null) {
      audioManager = (AudioManager) ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
      Logger.warn("RalviDorInternal", "Get audio Manager failed, Don't change audio routing");
      return false;
    }

    if (mode != -2) {
      audioManager.setMode(mode);
    } else {
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
    Logger.info("RalviDorInternal", "enableLoudspeaker:" + mode);
    RalviDorInternal.preferSpeaker = preferSpeaker;
    if(audioDeviceManager != null) {
      MainThreadHandler.getInstance2().post(new Runnable() {
        @Override
        public void run() {
          Set<AudioDevice> av = audioDeviceManager.getAudioDevices();
          if (av.contains(AudioDevice.WIRED_HEADSET) || av.contains(AudioDevice.BLUETOOTH)) {
            RalviDorInternal.preferSpeaker = false;

            if (av.contains(AudioDevice.BLUETOOTH)) {
              audioDeviceManager.selectAudioDevice(AudioDevice.BLUETOOTH);
            }
          }

          // Exactly two devices, earpiece and speaker, is the only case where the stored
          // preference alone decides the route.
          if (av.size() == 2 && av.contains(AudioDevice.EARPIECE) && av.contains(AudioDevice.SPEAKER_PHONE)) {
            if (RalviDorInternal.preferSpeaker)
              audioDeviceManager.selectAudioDevice(AudioDevice.SPEAKER_PHONE);
            else
              audioDeviceManager.selectAudioDevice(AudioDevice.EARPIECE);
          }
        }
      });
    }

    // Keep the speakerphone state in line with the preferred route.
    if (audioManager.isSpeakerphoneOn() != RalviDorInternal.preferSpeaker)
      audioManager.setSpeakerphoneOn(RalviDorInternal.preferSpeaker);
    return true;
  }

  /**
   * Returns -2 when no manager was cached, which is the same sentinel other methods here treat as
   * MODE_IN_COMMUNICATION; the call also caches the manager for next time.
   */
  public int getAudioMode() {
    if (audioManager == null) {
      audioManager = (AudioManager) ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
      Logger.warn("RalviDorInternal", "Get audio Manager failed, Don't change audio routing");
      return -2;
    }
    return audioManager.getMode();
  }

  // Audio Record DataCb
  public void onRecordDataCb(int rawDataType, byte[] data) {
  }

  /**
   * Acts only when checkPermissionsImpl added a fragment. It clears the flag first, so a repeated
   * result is ignored, removes the fragment on the UI thread, and passes the grant result to
   * native.
   */
  public void onPermissionsResult(boolean allGranted) {
    if (permissionRequested) {
      permissionRequested = false;
      if (activity != null && permissionFragment != null) {
        // must run on main thread
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            activity.getFragmentManager().beginTransaction().remove(permissionFragment).commit();
            permissionFragment = null;
          }
        });
      }

      nativePermissionsResult(allGranted);
    }
  }

  /**
   * May be called from any thread; parsing and dispatch run on the main looper. A parse failure is
   * only printed, and dispatch continues with whatever fields were set; an unreadable string
   * leaves evtType 0, which hits default. For example, evtType 1011 with data {"roomId":"r1"}
   * leads to onChangeRoom("r1", true).
   */
  public void onCallBackEvent(final String data) {
    MainThreadHandler.getInstance2().post(new Runnable() {
      public void run() {
        CallbackEvent callbackEvent = new CallbackEvent();
        try {
          callbackEvent.parse(data);
        } catch (Exception e) {
          e.printStackTrace();
        }

        // When either handler is registered, events are consumed here and any type not listed,
        // such as 2004 from the screen recorder, is dropped. Only with neither handler does the
        // raw JSON go back to native.
        if (eventHandler != null || recordEventHandler != null) {
          int evtType = callbackEvent.getEvtType();
          switch (evtType) {
            // Types 1001 and 1002 reach both handlers; the record handler receives onWarning for
            // each.
            case 1001:
              if (eventHandler != null)
                eventHandler.onError(callbackEvent.getStatusCode());
              if (recordEventHandler != null)
                recordEventHandler.onWarning(callbackEvent.getStatusCode());
              break;
            case 1002:
              if (eventHandler != null)
                eventHandler.onWarning(callbackEvent.getStatusCode());
              if (recordEventHandler != null)
                recordEventHandler.onWarning(callbackEvent.getStatusCode());
              break;
            case 1006:
              if (eventHandler != null)
                eventHandler.onJoinRoomSuccess(callbackEvent.getRoomId(), callbackEvent.getUserId());
              break;
            case 1011:
              if (eventHandler != null)
                eventHandler.onChangeRoom(callbackEvent.getRoomId(), true);
              break;
            case 1012:
              if (eventHandler != null)
                eventHandler.onChangeRoom(callbackEvent.getRoomId(), false);
              break;
            case 1007:
              if (eventHandler != null)
                eventHandler.onJoinRoomFailed(callbackEvent.getStatusCode());
              break;
            case 1008:
              if (eventHandler != null)
                eventHandler.onLeaveRoom(callbackEvent.getStatusCode());
              break;
            case 2001:
              if (recordEventHandler != null)
                recordEventHandler.onAudioRecordStop(callbackEvent.getRecordFilePath(), callbackEvent.getRecordDuration());
              break;
            case 1009:
              if (eventHandler != null)
                eventHandler.onAudioVolumeIndication(callbackEvent.getData());
              break;
            case 2003:
              if (recordEventHandler != null) {
                recordEventHandler.onRecordVolumeIndication(callbackEvent.getVolume());
                recordEventHandler.onRecordTimeIndication(callbackEvent.getIndicationDuration());
              }
              break;
            case 2002:
              if (recordEventHandler != null)
                recordEventHandler.onAudioPlayStop(callbackEvent.getPlayFilePath());
              break;
            case 1014:
              if (eventHandler != null)
                eventHandler.onDisableMic(true);
              break;
            case 1013:
              if (eventHandler != null)
                eventHandler.onEnableMic(callbackEvent.getStatusCode());
              break;
            case 1016:
              if (eventHandler != null)
                eventHandler.onChangeRoomQuality(callbackEvent.getWeight(), callbackEvent.getLoss(), callbackEvent.getDelay());
              break;
            case 1015:
              if (eventHandler != null)
                eventHandler.onChangeRoomAudioType(callbackEvent.getStatusCode(),callbackEvent.getRoomAudioType());
              break;
            case 1010:
              if (eventHandler != null)
                eventHandler.onMusicStop(true, callbackEvent.getMusicFilePath());
              break;
            case 1018:
              if (eventHandler != null)
                eventHandler.onChangeScreamStatus(callbackEvent.getScreamStatus(), callbackEvent.getScreamValue());
              break;
            default:
              break;
          }
        } else {
          int evtType  = callbackEvent.getEvtType();
          RalviDorInternal.getInstance().deliverMsgFromMainThread(evtType, data);
        }
      }
    });
  }

  private native int nativeSetNetworkType(int type);

  /**
   * Disconnection sends 0 and a connection sends the NetworkType ordinal, so the enum's
   * declaration order is the value native receives.
   */
  private final NetworkStateListener networkTypeListener = new NetworkStateListener() {
    @Override
    public void onNetworkDisconnected() {
      try {
        nativeSetNetworkType(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onNetworkConnected(NetworkUtil.NetworkType networkType) {
      try {
        nativeSetNetworkType(networkType.ordinal());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Wraps each screen-record status into an event of type 2004, using the message, statusCode and
   * data layout that CallbackEvent.parse reads, and feeds it to onCallBackEvent. A status type of
   * 0 clears screenRecording so that startScreenRecord(true) can launch capture again.
   */
  private final ScreenRecordListener screenRecordListener = new ScreenRecordListener() {
    @Override
    public void onRecordStatus(int param, int ret_code, int sec, String file_path) {
      Logger.debug("RalviDorInternal", "onRecordStatus, type:"+param + ",code:"+ ret_code + ", duration:"+sec + ",path:"+ file_path);
      JSONObject mRecordInfo = new JSONObject();
      final int statusCode = 200;
      try {
        JSONObject recordData = new JSONObject();
        recordData.put("code", ret_code);
        recordData.put("path", file_path);
        recordData.put("duration", sec);
        recordData.put("type", param);

        mRecordInfo.put("evtType", 2004);
        mRecordInfo.put("statusCode", statusCode);
        mRecordInfo.put("message", "");
        mRecordInfo.put("index", 0);
        mRecordInfo.put("data", recordData.toString());
        if (param == 0) {
          screenRecording = false;
        }
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      // Runs even when a put failed, sending whatever keys were added before the exception.
      onCallBackEvent(mRecordInfo.toString());
    }
  };

  /**
   * Only SHV42 and SM-G998B keep MODE_IN_COMMUNICATION; every other model, or an unknown one, gets
   * -1, and other modes pass through. The method then caches the manager and the voice-call
   * maximum, records Bluetooth headset state, creates GVAudioManager once on the main thread and
   * registers the network receiver.
   */
  public void startAudioManager(int mediaMode) {
    if(mediaMode == AudioManager.MODE_IN_COMMUNICATION) {
      if (deviceModel != null) {
        // Only the listed models keep MODE_IN_COMMUNICATION.
        if (deviceModel.equals("SHV42") || deviceModel.equals("SM-G998B")) {
          mediaMode = AudioManager.MODE_IN_COMMUNICATION;
        } else {
          mediaMode = -1;
        }
      } else {
        mediaMode = -1;
      }
    }
    audioModeSetting = mediaMode;
    audioManager = (AudioManager) ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null)
      maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

    // Without Bluetooth permission, scoEnabled, scoMode and the native media-stream flag are left
    // as they were.
    if (ContextUtils.checkBluetoothPermission()) {
      BluetoothAdapter bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
      if (bluetooth_adapter != null && bluetooth_adapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED) {
        getInstance().setAndroidMediaStream(true);
        scoEnabled = true;
        if (audioManager != null) {
          scoMode = audioManager.getMode();
          Logger.info("RalviDorInternal", "sco_mode:" + scoMode);
        }
      } else {
        getInstance().setAndroidMediaStream(true);
        scoEnabled = false;
      }
    }

    // Created only if absent, so repeated starts reuse one manager until stopAudioManager clears
    // it.
    MainThreadHandler.getInstance2().post(new Runnable() {
      public void run() {
        if (audioDeviceManager == null) {
          audioDeviceManager = GVAudioManager.create(ContextUtils.getApplicationContext());
          audioDeviceManager.start(new AudioManagerEvents() {
            public void onAudioDeviceChanged(
                    AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices) {
            }
          }, audioModeSetting);
        }
      }
    });

    NetworkStateReceiver.register(ContextUtils.getApplicationContext());
  }

  /**
   * With is_stop true and no recording running, it launches ScreenCaptureAssistantActivity on the
   * main thread. With is_stop false, it stops the recorder. screenRecording always ends equal to
   * is_stop, and the result is always true.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public boolean startScreenRecord(boolean is_stop) {
    if (is_stop && !screenRecording) {
      MainThreadHandler.getInstance2().post(new Runnable() {
        public void run() {
          Intent intent = new Intent(ContextUtils.getApplicationContext(), ScreenCaptureAssistantActivity.class);
          // Required because the activity is started from the application context, not from an
          // activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ContextUtils.getApplicationContext().startActivity(intent);
        }
      });
    }
    if (!is_stop) {
      ScreenRecordWrapper.getInstance().stopRecord();
    }
    screenRecording = is_stop;
    return true;
  }

  public void releaseScreenRecorder() {
    ScreenRecordWrapper.getInstance().release();
  }

  public boolean pauseScreenRecord(boolean is_pause) {
    if (is_pause) {
      ScreenRecordWrapper.getInstance().pauseRecord();
    } else {
      ScreenRecordWrapper.getInstance().resumeRecord();
    }
    return true;
  }

  public boolean resetScreenAudioRecord(boolean is_enable) {
    ScreenRecordWrapper.getInstance().resetAudioRecord(is_enable);
    return true;
  }

  /**
   * The device manager is stopped later on the main thread, while the network receiver is
   * unregistered and reset at once.
   */
  public void stopAudioManager() {
    MainThreadHandler.getInstance2().post(new Runnable() {
      public void run() {
        if (audioDeviceManager != null) {
          audioDeviceManager.stop();
          audioDeviceManager = null;
        }
      }
    });

    NetworkStateReceiver.unregister(ContextUtils.getApplicationContext());
    NetworkStateReceiver.resetInstance();
  }

  public void setScreenEncoderParam(int screen_width, int screen_height, int target_width, int target_height,
                                    int frameRate) {
    ScreenRecordWrapper.getInstance().setEncoderParam(screen_width, screen_height, target_width, target_height, frameRate);
  }

  private native void nativeSetAndroidMediaStream(boolean hasListener);

  public void setAndroidMediaStream(boolean hasListener) {
    nativeSetAndroidMediaStream(hasListener);
  }

  /**
   * Sends the current voice-call volume to native as a percentage from getStreamVolume.
   */
  public void setStreamVolume() {
    nativeSetStreamVolume(getStreamVolume());
  }

  /**
   * Integer percentage of the voice-call maximum: a volume of 7 with a maximum of 15 gives 700 /
   * 15 = 46. Without a cached manager, or with a maximum of 0 or less, it returns 100.
   */
  public int getStreamVolume() {
    if (audioManager != null && maxVolume > 0) {
      int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
      Logger.info("RalviDorInternal", "getStreamVolume, max:" + maxVolume + ", volume:" + volume);
      return (volume * 100 / maxVolume);
    }
    return  100;
  }

  public void resetMode() {
    MainThreadHandler.getInstance2().post(new Runnable() {
      public void run() {
        if (audioDeviceManager != null) {
          audioDeviceManager.resetMode();
        }
      }
    });
  }

  /**
   * With scoEnabled, the requested mode is replaced by scoMode, for example a request of 0 becomes
   * 3 if scoMode is 3. The equality check runs before -2 is mapped, so a request of -2 is never
   * equal to the current mode and always leads to a setMode(MODE_IN_COMMUNICATION) call.
   */
  public void setAudioMode(int newMode) {
    // Models in the block list keep their current audio mode.
    if (deviceModel != null && blockModels.contains(deviceModel))
      return;

    // When no manager is cached, this call only fetches one and leaves the mode unchanged.
    if (audioManager == null) {
      audioManager = (AudioManager) ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
      Logger.warn("RalviDorInternal", "Set audio Manager failed, Don't change audio routing");
      return;
    }

    if (scoEnabled) {
      newMode = scoMode;
    }

    int oldMode = audioManager.getMode();
    Logger.info("RalviDorInternal", "setAudioMode, oldMode:" + oldMode + ", newMode:" + newMode);
    if (newMode == oldMode) {
      return;
    }
    if (newMode != -2) {
      audioManager.setMode(newMode);
    } else {
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
  }
}
