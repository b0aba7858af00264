/*
 * Receives GeTui push callbacks as a GTIntentService subclass, logs each one, and passes state to
 * the GetuiEventManager singleton. The manager receives the client id, the online state,
 * pass-through payloads and, in onCreate, this service as its Context. In onDestroy the manager is
 * told the client is offline. Command results are routed by action code to helpers that turn the
 * result code into a string resource, and that resource is only logged. A pass-through message is
 * acknowledged to PushManager before the manager parses it.
 */
package com.je.sdks.getui;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.unity3d.player.R;

public class GeTuiSDKIntentService extends GTIntentService {

	private static int cnt = 0;

	/**
	 * The same tag literal that GetuiEventManager logs under.
	 */
	private static final String TAG = "Unity";

	public GeTuiSDKIntentService() {

	}

	/**
	 * Only the listed codes get a specific text, and any other code keeps the unknown-exception
	 * resource. For example, "30005" gives bind_alias_error_cid_lost, while "30004" falls through
	 * to the default. Integer.parseInt throws NumberFormatException on a null or non-numeric code,
	 * and that exception escapes onReceiveCommandResult.
	 */
	private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
		String sn = bindAliasCmdMessage.getSn();
		String code = bindAliasCmdMessage.getCode();

		int text = R.string.bind_alias_unknown_exception;
		switch (Integer.parseInt(code)) {
			case 0:
				text = R.string.bind_alias_success;
				break;
			case 30001:
				text = R.string.bind_alias_error_frequency;
				break;
			case 30002:
				text = R.string.bind_alias_error_param_error;
				break;
			case 30003:
				text = R.string.bind_alias_error_request_filter;
				break;
			case 30007:
				text = R.string.bind_alias_error_alias_invalid;
				break;
			case 30005:
				text = R.string.bind_alias_error_cid_lost;
				break;
			case 30006:
				text = R.string.bind_alias_error_connect_lost;
				break;
			case 30008:
				text = R.string.bind_alias_error_sn_invalid;
				break;
		}

		Log.d(TAG, "DemoIntentService  bindAlias result sn = " + sn + ", code = " + code + ", text = "
				+ getResources().getString(text));
	}

	/**
	 * Uses the same code table as bindAliasResult, with the unbind resources. An unlisted code
	 * keeps the unknown-exception text.
	 */
	private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
		String sn = unBindAliasCmdMessage.getSn();
		String code = unBindAliasCmdMessage.getCode();

		int text = R.string.unbind_alias_unknown_exception;
		switch (Integer.parseInt(code)) {
			case 0:
				text = R.string.unbind_alias_success;
				break;
			case 30001:
				text = R.string.unbind_alias_error_frequency;
				break;
			case 30002:
				text = R.string.unbind_alias_error_param_error;
				break;
			case 30003:
				text = R.string.unbind_alias_error_request_filter;
				break;
			case 30007:
				text = R.string.unbind_alias_error_alias_invalid;
				break;
			case 30005:
				text = R.string.unbind_alias_error_cid_lost;
				break;
			case 30006:
				text = R.string.unbind_alias_error_connect_lost;
				break;
			case 30008:
				text = R.string.unbind_alias_error_sn_invalid;
				break;
		}

		Log.d(TAG, "DemoIntentService  unbindAlias result sn = " + sn + ", code = " + code + ", text = "
				+ getResources().getString(text));
	}

	/**
	 * Code 20005 is listed explicitly but chooses the same unknown-exception resource as the
	 * default. An unlisted code such as 20007 gives that text as well.
	 */
	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();

		int text = R.string.add_tag_unknown_exception;
		switch (Integer.parseInt(code)) {
			case 0:
				text = R.string.add_tag_success;
				break;
			case 20001:
				text = R.string.add_tag_error_count;
				break;
			case 20002:
				text = R.string.add_tag_error_frequency;
				break;
			case 20003:
				text = R.string.add_tag_error_repeat;
				break;
			case 20004:
				text = R.string.add_tag_error_unbind;
				break;
			case 20005:
				text = R.string.add_tag_unknown_exception;
				break;
			case 20006:
				text = R.string.add_tag_error_null;
				break;
			case 20008:
				text = R.string.add_tag_error_not_online;
				break;
			case 20009:
				text = R.string.add_tag_error_black_list;
				break;
			case 20010:
				text = R.string.add_tag_error_exceed;
				break;
			case 20011:
				text = R.string.add_tag_error_tagIllegal;
				break;
		}

		Log.d(TAG, "DemoIntentService  settag result sn = " + sn + ", code = " + code + ", text = "
				+ getResources().getString(text));
	}

	/**
	 * Only logs the feedback fields and changes no state.
	 */
	private void feedbackResult(FeedbackCmdMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String actionid = msg.getActionId();
		String result = msg.getResult();
		String cid = msg.getClientId();
		long timestamp = msg.getTimeStamp();
		Log.d(TAG, "DemoIntentService  onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid
				+ "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = "
				+ timestamp);
	}

	/**
	 * 推送通知的回调
	 *
	 * @param context
	 *            上下文
	 * @param gtNotificationMessage
	 *            通知信息
	 */
	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
		// The result of isRun is only written to the log. This callback neither shows nor
		// suppresses the notification.
		boolean isRun = GetuiEventManager.Instance().isRun(context);

		Log.d(TAG, "通知到达，只有个推通道下发的通知会回调此方法 " + "DemoIntentService  onNotificationMessageArrived -> " + "appid = "
				+ gtNotificationMessage.getAppid() + "\ntaskid = " + gtNotificationMessage.getTaskId() + "\nmessageid = "
				+ gtNotificationMessage.getMessageId() + "\npkg = " + gtNotificationMessage.getPkgName() + "\ncid = "
				+ gtNotificationMessage.getClientId() + "\ntitle = " + gtNotificationMessage.getTitle() + "\ncontent = "
				+ gtNotificationMessage.getContent() + "\nisRun = " + isRun);
	}

	/**
	 * 推送通知的点击的回调
	 *
	 * @param context
	 *            上下文
	 * @param gtNotificationMessage
	 *            通知信息
	 */
	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
		Log.d(TAG, "通知点击，只有个推通道下发的通知会回调此方法 " + "DemoIntentService  onNotificationMessageClicked -> " + "appid = "
				+ gtNotificationMessage.getAppid() + "\ntaskid = " + gtNotificationMessage.getTaskId() + "\nmessageid = "
				+ gtNotificationMessage.getMessageId() + "\npkg = " + gtNotificationMessage.getPkgName() + "\ncid = "
				+ gtNotificationMessage.getClientId() + "\ntitle = " + gtNotificationMessage.getTitle() + "\ncontent = "
				+ gtNotificationMessage.getContent());
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
		// Stored so that getClientid on the manager can return it later.
		GetuiEventManager.Instance().setClientid(clientid);
	}

	private void sendMessage(String data, int what) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Log.d(TAG, "----------------------------------------------------------------------------------------------");
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();

		// Stays empty when there is no payload, and the manager then returns at its empty check.
		String data = "";
		if (payload != null) {
			// Decodes with the platform default charset.
			data = new String(payload);
			Log.d(TAG, "处理透传消息 DemoIntentService  onReceiveMessageData receiver payload = " + data);
		} else {
			Log.e(TAG, "处理透传消息 DemoIntentService  onReceiveMessageData receiver payload = null");
		}

		// Feedback is sent with the same fixed action id for every message. The call runs before
		// any parsing, so it happens even for payloads that are null or not valid.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

		Log.d(TAG,
				"处理透传消息 DemoIntentService  onReceiveMessageData   -> " + "\nappid = " + appid + "\ntaskid = " + taskid
						+ "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\nplayload = " + data
						+ "\nsendFeedbackMessage = " + (result ? "success" : "failed"));

		// The manager parses the payload as JSON and drops one that is blank or not valid JSON,
		// after feedback has already been sent.
		GetuiEventManager.Instance().onReceiveTransmissionMsg(data, taskid, messageid);

		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			data = new String(payload);
			Log.d(TAG, "receiver payload = " + data);
		}
		Log.d(TAG, "----------------------------------------------------------------------------------------------");

	}

	/**
	 * 接收cid在线状态
	 *
	 * @param context
	 *            上下文
	 * @param online
	 *            是否是在线
	 */
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d(TAG, "cid 离线上线通知 DemoIntentService  onReceiveOnlineState  -> " + (online ? "online" : "offline"));
		// Mirrors the online flag into the manager, where getCIDIsOnline reads it.
		GetuiEventManager.Instance().setCIDState(online);
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.d(TAG, "各种事件处理回执 DemoIntentService  onReceiveCommandResult -> " + cmdMessage);

		// The action code decides both the helper and the cast. For example, 10010 is cast to
		// BindAliasCmdMessage. Any action not listed here is only logged by the line above.
		int action = cmdMessage.getAction();

		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if (action == 10010) {
			bindAliasResult((BindAliasCmdMessage) cmdMessage);
		} else if (action == 10011) {
			unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
		} else if (action == 10006) {
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d(TAG, "DemoIntentService  onReceiveServicePid -> " + pid);
	}

	@Override
	public void onCreate() {
		// Calls super.onCreate() first.
		super.onCreate();
		Log.d(TAG, "GeTuiSDKIntentService  onCreate ");

		// The manager needs this Context before the first pass-through message arrives, because
		// onReceiveTransmissionMsg calls isRun with its stored context.
		GetuiEventManager.Instance().initContext(this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// After the service stops, getCIDIsOnline reports false until the next online-state
		// callback.
		GetuiEventManager.Instance().setCIDState(false);
	}
}
