/*
 * Holds push state for the game as a lazily created singleton. The intent service feeds it the
 * client id, the online flag and parsed pass-through messages. For each message it either shows a
 * system notification at once or, while the app is marked foreground, queues it;
 * setFrontBackState(false) later shows the queued messages. A notification click is read from the
 * launching Intent into a "type|value|attach_info" string. That string is sent to Unity and kept
 * for getClickNoticeMsg. isPushTurnedOn, turnOnPush and turnOffPush use the stored context, so
 * initSdk or initContext must run first.
 */
package com.je.sdks.getui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.PushManager;
import com.je.game.JeMainActivity;
import com.je.natives.CallUnityHelper;
import com.zx.sdk.api.ZXManager;

import java.util.ArrayList;
import java.util.List;

public class GetuiEventManager {
  /**
   * Set by initSdk or initContext, and whichever of them runs last wins.
   */
  private Context context;

  private static GetuiEventManager instance;
  /**
   * Changed only by setFrontBackState, and reset to false when a message arrives and no task of
   * this package is running.
   */
  private boolean isForeground = false;

  private boolean cidOnline = false;

  /**
   * Holds the most recently parsed message.
   */
  private GetuiRetMessage retMessage = new GetuiRetMessage();

  /**
   * Empty unless the last parsed click carried both a type and a value.
   */
  private String clickNoticeMsg = "";

  private String clientId = "";


  /**
   * Messages that arrived while the app was foreground and had a non-empty title. They are shown
   * in arrival order when the app goes to the background.
   */
  private List<GetuiRetMessage> pendingMessages = new ArrayList<>();

  public static GetuiEventManager Instance() {
    if (null == instance) {
      instance = new GetuiEventManager();
    }
    return instance;
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so neither reaches PushManager.
   */
  public void bindAlias(Activity activity, String alias) {
    if (!TextUtils.isEmpty(alias)) {
      PushManager.getInstance().bindAlias(activity, alias);
      Log.d("Unity", "bind alias = " + alias);
    }
  }

  public void bindService() {
  }

  public void checkAndOpenNotification(Activity activity) {
    GetuiNotificationUtils.checkAndOpenNotification(activity);
  }

  public void checkDebug() {
  }


  public boolean getCIDIsOnline() {
    return cidOnline;
  }

  public String getClickNoticeMsg() {
    Log.d("Unity", String.format("getClickNoticeMsg: %s", clickNoticeMsg));
    return clickNoticeMsg;
  }

  public String getClientid() {
    Log.d("Unity", String.format("getClientid: %s", clientId));
    return clientId;
  }

  public void initContext(Context context) {
    this.context = context;
  }

  /**
   * Stores the context, then calls preInit and initialize with it, in that order.
   */
  public void initSdk(Context context) {
    this.context = context;
    Log.d("Unity", String.format("initializing getui sdk : %s ", ZXManager.getVersion()));
    PushManager.getInstance().preInit(context);
    PushManager.getInstance().initialize(context);

    Log.d("Unity", " PushManager cid : " + PushManager.getInstance().getClientid(context));
  }

  public boolean isNotificationEnabled(Activity activity) {
    NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
    return manager.areNotificationsEnabled();
  }

  public boolean isPushTurnedOn() {
    return PushManager.getInstance().isPushTurnedOn(context);
  }

  /**
   * Scans up to 100 running tasks and returns true at the first one whose top or base activity
   * belongs to this package. For example, a task whose base activity is in this package counts
   * even when its top activity comes from another app.
   */
  public boolean isRun(Context context) {
    boolean isAppRunning = false;
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
    String packageName = context.getPackageName();
    for (ActivityManager.RunningTaskInfo task : tasks) {
      if (task.topActivity.getPackageName().equals(packageName)
          || task.baseActivity.getPackageName().equals(packageName)) {
        isAppRunning = true;
        break;
      }
    }
    Log.i("Unity", String.format("=========== 程序 %s isAppRunning %b", packageName, isAppRunning));

    return isAppRunning;
  }

  public void jumpToNotificationSetting(Context context) {
    GetuiNotificationUtils.jumpToNotificationSetting(context);
  }

  /**
   * Drops queued messages without showing them and forgets the last click.
   */
  public void onDestory() {
    pendingMessages.clear();
    clickNoticeMsg = "";
  }

  public void onReceiveTransmissionMsg(String payload, String taskid, String messageid) {
    if (TextUtils.isEmpty(payload)) {
      Log.d("Unity", "ParseReceiveMessage playload = null ");
      return;
    }

    Gson gson = new Gson();
    // retMessage is replaced on every message. The queue keeps its own references to earlier
    // messages. A payload that is blank or not JSON is dropped.
    GetuiRetMessage message;
    try {
      message = gson.fromJson(payload.trim(), GetuiRetMessage.class);
    } catch (JsonParseException e) {
      message = null;
    }
    if (message == null) {
      Log.d("Unity", "ParseReceiveMessage playload is not a message: " + payload);
      return;
    }
    retMessage = message;

    // Attaches the ids the service passed in to the parsed message.
    retMessage.setTaskId(taskid);
    retMessage.setMessageId(messageid);

    boolean isAppRunning = isRun(context);
    Log.d("Unity", String.format("ParseReceiveMessage isRun:%b isForeground:%b " +
        " mCIDIsOnline:%b taskid:%s messageid:%s playload:%s ", isAppRunning, isForeground, cidOnline,
        taskid, messageid, payload));

    // A stale foreground flag is cleared when no task of this package is running. The message is
    // then shown instead of queued. For example, with isForeground true and isRun false, the flag
    // becomes false and the notification is shown.
    if (!isAppRunning && isForeground) {
      isForeground = false;
    }

    // In the foreground, a message with an empty title is neither shown nor queued.
    if (!isForeground) {
      Log.d("Unity", "ParseReceiveMessage 当前应用在后台，显示通知. ");
      GetuiNotificationUtils.showMessageNotify(context, retMessage.getTitle(), retMessage.getMessage(),
          retMessage.getType(), retMessage.getValue(), retMessage.getAttach_info());
    } else if (!TextUtils.isEmpty(retMessage.getTitle())) {
      Log.d("Unity", "ParseReceiveMessage 当前应用在前台，添加通知到队列. ");
      pendingMessages.add(retMessage);
    }
  }

  public void parseClickNotificationIntent(Intent intent) {
    // A null intent leaves clickNoticeMsg as it was and sends nothing to Unity.
    if (intent == null) {
      Log.d("Unity", "========  解析 Intent activity = null ");
      return;
    }

    String action = intent.getAction();
    String type = intent.getType();
    String payload = "";
    String payload_type = "";
    String payload_value = "";
    String attach_info = "";
    // Bundle.getString returns null for a missing key, so each field can become null here.
    BaseBundle pushMessage = intent.getBundleExtra("data");
    if (null != pushMessage) {
      payload = pushMessage.getString("url");
      payload_type = pushMessage.getString("type");
      payload_value = pushMessage.getString("value");
      attach_info = pushMessage.getString("attach_info");
    } else {
      Log.d("Unity", "========  解析 Intent  Bundle = null ");
    }

    String extraText = "";
    // extraText and uri_path_info below are only logged and never reach clickNoticeMsg.
    if (Intent.ACTION_VIEW.equals(action) && type != null) {
      if (type.equals("text/plain")) {
        // 取得隐式 Intent 傳來的額外資料
        extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
      } else {
        Log.d("Unity", "Unknown MIME type");
      }
    }

    String uri_path_info = "";
    Uri data = intent.getData();
    if (data != null) {
      if (data.getQueryParameter("jumpType") != null && data.getQueryParameter("jumpValue") != null) {
        uri_path_info = data.getQueryParameter("jumpType") + "_" + data.getQueryParameter("jumpValue");
      }
      Log.d("Unity", "========  解析 Intent uri_path_info = "
          + String.format("getScheme:%s  getHost:%s  getPath:%s", data.getScheme(), data.getHost(), data.getPath()));
    }

    Log.d("Unity", String.format("========  解析 Intent " +
        "\naction:%s " +
        "\ntype:%s " +
        "\nextraText:%s " +
        "\nuriInfo:%s " +
        "\npayload_type:%s " +
        "\npayload_value:%s " +
        "\nattach_info:%s", action, type, extraText, uri_path_info, payload_type, payload_value, attach_info));

    // isEmpty covers null as well as "". A missing attach_info is still formatted, and
    // String.format prints it as "null". For example, type "a", value "b" and no attach_info give
    // "a|b|null".
    if (TextUtils.isEmpty(payload_type) || TextUtils.isEmpty(payload_value)) {
      clickNoticeMsg = "";
    } else {
      clickNoticeMsg = String.format("%s|%s|%s", payload_type, payload_value, attach_info);
    }
    // Unity is called even when the result is empty, so it always gets a click result after a
    // non-null intent.
    CallUnityHelper.getInstance().CallBack("GetuiNotificationClickResult", clickNoticeMsg);
  }

  public void setCIDState(boolean isOnline) {
    cidOnline = isOnline;
    Log.d("Unity", "setCIDState  cid 离线上线通知 -> " + (isOnline ? "online" : "offline"));
  }

  public void setClientid(String clientid) {
    clientId = clientid;
  }

  /**
   * Going to the background shows every queued message in order and then clears the queue. Going
   * to the foreground leaves the queue untouched.
   */
  public void setFrontBackState(boolean isForeground) {
    this.isForeground = isForeground;
    Log.d("Unity", String.format("是否是前台 isForeground = %b", isForeground));
    if (!isForeground) {
      if (pendingMessages.size() != 0) {
        for (int index = 0; index < pendingMessages.size(); index++) {
          GetuiRetMessage message = pendingMessages.get(index);
          Log.d("Unity", String.format("刷新前后台状态 显示通知 index :%d ", index));
          GetuiNotificationUtils.showMessageNotify(context, message.getTitle(),
              message.getMessage(), message.getType(),
              message.getValue(), message.getAttach_info());
        }
      }
      pendingMessages.clear();
    }
  }

  public void startApp(Context context) {
    Intent intent = new Intent(context, JeMainActivity.class);
    // Starting an Activity from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public void turnOffPush() {
    PushManager.getInstance().turnOffPush(this.context);
  }

  public void turnOnPush() {
    PushManager.getInstance().turnOnPush(this.context);
  }

  /**
   * As in bindAlias, a null or empty alias is ignored.
   */
  public void unBindAlias(Activity activity, String alias) {
    if (!TextUtils.isEmpty(alias)) {
      PushManager.getInstance().unBindAlias(activity, alias, false);
      Log.d("Unity", "unbind alias = " + alias);
    }
  }
}
