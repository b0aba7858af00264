/*
 * Drives the push intent service, its notification receiver and GetuiEventManager under
 * Robolectric. setUp creates a fresh service and marks the game as in the background. receive
 * wraps the fixed payload in a transmit message with a chosen task id. The tests then check posted
 * notifications, feedback log lines, Unity messages and started activities. Foreground and
 * background state lives in the GetuiEventManager singleton, so setUp resets it for every test.
 */
package com.je.sdks.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityMessages;
import com.unity3d.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The tap test expects the type, value and attach_info fields joined with "|", giving
     * "3|77|club", while title and message become the notification's title and text.
     */
    private static final String PAYLOAD =
            "{\"title\":\"活动开始\",\"message\":\"今晚八点\",\"type\":\"3\",\"value\":\"77\",\"attach_info\":\"club\"}";
    private GeTuiSDKIntentService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        service = Robolectric.buildService(GeTuiSDKIntentService.class).create().get();
        notifications = (NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test starts with the game in the background, so incoming messages are posted as
        // notifications unless the test changes the state.
        GetuiEventManager.Instance().setFrontBackState(false);
    }

    private void receive(String taskId) {
        // The message id is "m-" plus the task id, so task "t1" gives the feedback line
        // "sendFeedbackMessage t1 m-t1 90001".
        service.onReceiveMessageData(service, new GTTransmitMessage("app", taskId, "m-" + taskId,
                PAYLOAD.getBytes(), Game.app().getPackageName(), "cid"));
    }

    /**
     * Makes ActivityManager report a single task whose top and base activity is JeMainActivity.
     */
    private void appIsOnScreen() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(Game.app(), JeMainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) Game.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    @Test
    public void clientIdAndOnlineStateAreKept() {
        service.onReceiveClientId(service, "cid-42");
        service.onReceiveOnlineState(service, true);
        assertEquals("cid-42", GetuiEventManager.Instance().getClientid());
        assertTrue(GetuiEventManager.Instance().getCIDIsOnline());
        service.onDestroy();
        // After onDestroy the manager no longer reports the client id as online.
        assertFalse(GetuiEventManager.Instance().getCIDIsOnline());
    }

    @Test
    public void messageInTheBackgroundIsNotifiedAndItsTapReachesUnity() throws Exception {
        receive("t1");
        // Game.logged counts matching log lines, so exactly one feedback is expected per received
        // message.
        assertEquals(1, Game.logged("PushManager", "sendFeedbackMessage t1 m-t1 90001"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("活动开始", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("今晚八点", shadowOf(posted.get(0)).getContentText().toString());

        // Sends the notification's tap intent. Idling the looper delivers it, so Unity gets the
        // joined fields and JeMainActivity is started.
        posted.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals("3|77|club", UnityMessages.last("GetuiNotificationClickResult"));
        Intent opened = shadowOf(Game.app()).getNextStartedActivity();
        assertEquals(JeMainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void messageInTheForegroundWaitsUntilTheGameIsHidden() {
        appIsOnScreen();
        GetuiEventManager.Instance().setFrontBackState(true);
        receive("t2");
        // While the game is in front, the message is held and nothing is posted.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        GetuiEventManager.Instance().setFrontBackState(false);
        // Switching back to the background posts the held message, with no new message needed.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aPayloadThatIsNoMessageIsDropped() {
        // Neither a blank payload nor one that is not JSON should produce a notification.
        for (String payload : new String[]{" ", "not json"}) {
            service.onReceiveMessageData(service, new GTTransmitMessage("app", "t4", "m-t4",
                    payload.getBytes(), Game.app().getPackageName(), "cid"));
        }
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void tapWithoutTypeSendsAnEmptyResult() {
        // The intent carries no extras, so the receiver sends Unity an empty string.
        new GetuiNotificationReceiver().onReceive(Game.app(), new Intent(Intent.ACTION_VIEW));
        assertEquals("", UnityMessages.last("GetuiNotificationClickResult"));
    }

    @Test
    public void commandResultsAreLoggedWithTheirTexts() {
        service.onReceiveCommandResult(service, new BindAliasCmdMessage("sn1", "0"));
        service.onReceiveCommandResult(service, new UnBindAliasCmdMessage("sn2", "30005"));
        service.onReceiveCommandResult(service, new SetTagCmdMessage("sn3", "20001"));
        // Joins every log message under the "Unity" tag into one string, so each contains check
        // finds its line whatever the order.
        String log = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).reduce("", String::concat);
        // Each result code is logged with its matching text: code 0 for the bind, 30005 for the
        // unbind and 20001 for the tag.
        assertTrue(log.contains("bindAlias result sn = sn1, code = 0, text = 绑定别名成功"));
        assertTrue(log.contains("unbindAlias result sn = sn2, code = 30005, text = 解绑别名失败，未获取到 cid"));
        assertTrue(log.contains("settag result sn = sn3, code = 20001, text = 设置标签失败，标签数量过大"));
    }

    @Test
    public void notificationSettingsDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the post-notification op to ignored makes notifications count as off, so
        // checkAndOpenNotification shows its dialog.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_POST_NOTIFICATION, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_IGNORED);

        GetuiEventManager.Instance().checkAndOpenNotification(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The go-set button opens the app notification settings for this package and closes the
        // dialog.
        dialog.findViewById(R.id.tv_go_set).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertFalse(dialog.isShowing());

        // A second check shows the dialog again. Its cancel button closes it without starting any
        // activity.
        GetuiEventManager.Instance().checkAndOpenNotification(activity);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.findViewById(R.id.tv_cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
