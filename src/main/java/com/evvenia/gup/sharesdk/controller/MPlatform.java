/*
 * Abstract base for share and login platform plugins. Subclasses do the platform work and report
 * outcomes through sendSuccessMsg, sendCancelMsg or sendErrorMsg, which post a Message carrying
 * the static actionType and a result code to the instance's MHandler. The handler reads the
 * callback from the platform MShareSDK currently holds and calls onSuccess, onCancel or onError.
 * With no callback, it reads a static mWebActionType by reflection and forwards only
 * FAVORITE_CALLBACK results through a reflected setMainAidlData call. marsShareSendMessage
 * separately clears the current callback, logs event pt.3002 and sends message 82 with the share
 * id.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 插件基类
 */
public abstract class MPlatform {
	private static final String LOGTAG = "GiantSDKSocialBase";
	private static final String CLASSTAG = "MPlatform";
    public final static String MARS_SHOT_SWITCH = "MShotSharingSwitch";
    public final static String MARS_VIDEO_SWITCH = "MVideoSharingSwitch";
	public final static String MARS_ID = "MId";
	public final static String MARS_SORTID = "MSortId";
	public final static String MARS_APPID = "MAppID";
	public final static String MARS_APPID_SHARE = "MAppID_Share";
	public final static String MARS_APPSECRET = "MAppSecret";
	public final static String MARS_APPSECRET_SHARE = "MAppSecret_Share";

	// 分享取消
	public final static int SHARE_CANCEL = -1;
	// 分享成功
	public final static int SHARE_OK = 0;
	// 分享错误
	public final static int SHARE_ERROR = -4;

	/**
	 * Static, so one value is shared by every platform instance; each send method copies its
	 * current value into msg.what, and it stays -1 until assigned.
	 */
	public static int actionType = -1;

	/**
	 * Protected and static, so subclasses logging with TAG all print "MPlatform".
	 */
	protected static String TAG = MPlatform.class.getSimpleName();

	// 以下作为handler,并非真正的回调
	public final static int LOGIN_CALLBACK = 1;
	public final static int USERINFO_CALLBACK = 2;
	public final static int SHARE_CALLBACK = 0;
	/**
	 * MHandler compares this value against the reflected mWebActionType to decide whether a result
	 * with no local callback is forwarded or dropped.
	 */
	public final static int FAVORITE_CALLBACK = 3;

	public int mCallbackType;

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the platform instance.
	 */
	public static class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// what carries the action type, arg1 the result code and obj the info text, which is
			// null for sendCancelMsg and the one-argument sendErrorMsg.
			int actionType = msg.what;
			int errorCode = msg.arg1;
			String errorInfo = (String) msg.obj;
			GiantSDKLog
					.getInstance()
					.i(LOGTAG, CLASSTAG + ":handleMessage()");
			GiantSDKLog
					.getInstance()
					.d(LOGTAG,
							CLASSTAG + ":handleMessage -- handler errorCode "
									+ errorCode
									+ ", msg " + msg.toString());

			MShareSDKCallback mShareSDKCallback = null;
			// The callback is looked up when the message is handled, not when it was sent; any
			// exception is only logged and leaves the callback null.
			try{
				mShareSDKCallback = MShareSDK.getInstance().getmPlatform().getMarsCallback();
			}catch (Exception e ){
				GiantSDKLog
						.getInstance()
						.i(LOGTAG,
								CLASSTAG + ":handleMessage exception "
										+ e.getMessage());
			}
			if (mShareSDKCallback==null){
				GiantSDKLog
						.getInstance()
						.i(LOGTAG,
								CLASSTAG + ":handleMessage mShareSDKCallback null "+" 多进程|"
										+ actionType );
				// The loaded class is kept in static mCls because sendRemoteMessage depends on it.
				// A reflection failure is printed and the message is dropped, as is any action
				// other than 3.
				try {
					mCls = Class.forName("com.evvenia.gup.aidl.interfaces.MainProAidlInterface");
					Field field = mCls.getField("mWebActionType");
					field.setAccessible(true);
					int webActionType = field.getInt(null);
					Log.d(TAG, "handleMessage: |action : "+webActionType);
					if (webActionType == FAVORITE_CALLBACK){
						processMessage(errorCode,actionType,errorInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			// Code 0 goes to onSuccess, -1 to onCancel with fixed text, and any other value, such
			// as SHARE_ERROR (-4), goes to onError with null info turned into an empty string.
			switch (errorCode) {
				case SHARE_OK:
					mShareSDKCallback.onSuccess(actionType,errorInfo);
					break;
				case SHARE_CANCEL:
					Log.i(TAG, "handleMessage: cancel");
					mShareSDKCallback.onCancel(actionType, "取消");
					break;
				default:
					if (errorInfo == null) {
						errorInfo = "";
					}
					mShareSDKCallback.onError(actionType, errorInfo);
					break;
			}

		}

		private MHandler() {}
	}

	/**
	 * Maps result codes to the type strings CallbackSuccess, CallbackCancel or CallbackError,
	 * using the same rules as the local callback switch.
	 */
	private static void processMessage(int errorCode, int actionType, String errorInfo){
		switch (errorCode) {
			case SHARE_OK:
				sendRemoteMessage(actionType, errorInfo,"CallbackSuccess");
				break;
			case SHARE_CANCEL:
				Log.i(TAG, "handleMessage: cancel");
				sendRemoteMessage(actionType, "取消","CallbackCancel");
				break;
			default:
				if (errorInfo == null) {
					errorInfo = "";
				}
				sendRemoteMessage(actionType, errorInfo ,"CallbackError");
				break;
		}
	}

	/**
	 * Assigned only in MHandler's no-callback branch; if it is still null, the call below throws
	 * and the exception is printed.
	 */
	private static Class<?>  mCls;
	private static void sendRemoteMessage(int webAction, String data, String type){
		try {
			Method method =  mCls.getMethod("setMainAidlData",new Class[]{int.class,String.class,String.class});
			method.setAccessible(true);
			// type is passed before data, the reverse of this method's own parameter order.
			method.invoke(mCls, webAction, type, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Each step is caught separately, so message 82 is still sent if callback release or event
     * logging fails. For example, errcode -1 with errinfo "取消" logs {"code":-1,"msg":"取消"}.
     */
    public static void marsShareSendMessage(int errcode, int action, String errinfo) {
        // 释放回调
        try {
            MShareSDK.getInstance()
                    .getmPlatform()
                    .onDestroy();
        } catch (Exception e) {
            GiantSDKLog
                    .getInstance()
                    .i(LOGTAG,
                            CLASSTAG + ":marsShareSendMessage exception "
                                    + e.getMessage());
        }

        try {
            String gameId = IZTLibBase.getUserInfo().get("game_id");
            JSONObject sendobj = new JSONObject();
            sendobj.put("code", errcode);
            sendobj.put("msg", errinfo);
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.3002", sendobj.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 终端应用通信
        ZTMessage msg = new ZTMessage();
        msg.errcode = errcode;
        msg.put("type", GAShareType.getShareIdByActionType(action));
        msg.put("msg", errinfo);
        IZTLibBase.getInstance().sendMessage(82, msg);
    }

	/**
	 * Each instance owns its own config holder and handler.
	 */
	private MPlatformValue mPlatformValue = new MPlatformValue();
	private MHandler mHandler = new MHandler();

	MShareSDKCallback mShareSDKCallback;

	/**
	 * 解析平台配置数据
	 */
	public void configPlatformValue() {
		// getSortId reads from the same MPlatformValue filled here, keyed by the subclass's
		// platform name.
		mPlatformValue.parseValue(getPlatformName());
	}

	/**
	 * The default accepts any params; subclasses can override it to reject input.
	 */
	public boolean checkArgs(GAShareParams params) {
		return true;
	}

	public int getActionType(){
		return actionType;
	}

	/**
	 * obj stays null, so the handler passes an empty string to onError.
	 */
	public void sendErrorMsg(int errorCode) {
		Message msg = new Message();
		msg.what = actionType;
		msg.arg1 = errorCode;
		mHandler.sendMessage(msg);
	}

	public void sendErrorMsg(int errorCode, String info) {
		Message msg = new Message();
		msg.what = actionType;
		msg.arg1 = errorCode;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	public void sendSuccessMsg(String info) {
		Message msg = new Message();
		msg.what = actionType;
		msg.arg1 = SHARE_OK;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}

	/**
	 * obj stays null; the handler supplies the fixed cancel text itself.
	 */
	public void sendCancelMsg() {
		Message msg = new Message();
		msg.what = actionType;
		msg.arg1 = SHARE_CANCEL;
		mHandler.sendMessage(msg);
	}

	public abstract MPlatform getPlatformType();

	/**
	 * 登录
	 */
	public abstract void doLogin(Activity activity,MShareSDKCallback iPlatformCallback);

	public abstract void doShare(Activity activity, GAShareParams shareParams, int actionType, MShareSDKCallback mShareSDKCallback);

	public abstract void loginInner(Activity activity);

	public abstract void logout();

	public abstract void shareInner(Activity acitivity,
			GAShareParams shareParams, int actionType);

	/* 用户信息 */
	public abstract void userInner(Object info);

	public abstract void handleResult(int requestCode, int resultCode, Intent data);

	/**
	 * 释放回调
	 */
	public void onDestroy(){
		// Once the callback is cleared, later handler messages take the reflective no-callback
		// path.
		setMarsCallback(null);
	}

	public abstract String getVersion();
	public abstract int getPlatformId();
	public abstract String getPlatformName();

	public int getSortId() {
		return mPlatformValue.getmSortId();
	}

	public String getMarsPlatform(String key) {
		// Uses the subclass's platform name as the namespace for keys such as MARS_APPID.
		return getMarsPlatform(getPlatformName(), key);
	}

	/**
	 * @param platformName
	 *            平台名称
	 */
	public String getMarsPlatform(String platformName, String key) {
		return MPlatformReflect.getPlatformData(platformName, key);
	}

	public void setMarsCallback(MShareSDKCallback marsCallback){
		this.mShareSDKCallback = marsCallback;
	}

	public MShareSDKCallback getMarsCallback(){
		return mShareSDKCallback ;
	}

	public MPlatformValue getmPlatformValue(){
		return mPlatformValue;
	}
}
