/*
 * Tests how WXEntryActivity turns WeChat answers into login callbacks, share messages to the SDK
 * core, and a launch of the game. setUp creates IZTLibBase with a fresh activity and clears its
 * user info. loginStarted starts a login whose callbacks append to results. openedByWeChat opens a
 * fresh entry activity for each answer. The static MPlatform.actionType and the "config.wx.type"
 * user-info entry both change how an answer is handled, so tests set them before opening the
 * entry.
 */
package com.pi.czrxdfirst.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.je.game.Game;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Each callback records its kind, action type and info as one string, in the order the
     * callbacks arrive.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(Activity.class);
        IZTLibBase.newInstance(game);
        // Clearing user info keeps a "config.wx.type" set by another test from changing how
        // answers are handled.
        IZTLibBase.getUserInfo().clear();
    }

    /** WeChat opens the entry page with its answer in the intent. */
    private WXEntryActivity openedByWeChat() {
        // The command-type extra marks the intent as coming from WeChat. setup() runs the activity
        // through its start-up lifecycle before the test calls onResp.
        Intent intent = new Intent(Game.app(), WXEntryActivity.class).putExtra("_wxapi_command_type", 1);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private void loginStarted() {
        MPlatform wechat = MPlatformReflect.getMPlatform("MPlatformWX");
        wechat.doLogin(game, new MShareSDKCallback() {
            @Override
            public void onSuccess(int actionType, String info) {
                results.add("success " + actionType + " " + info);
            }

            @Override
            public void onCancel(int actionType, String info) {
                results.add("cancel " + actionType + " " + info);
            }

            @Override
            public void onError(int actionType, String info) {
                results.add("error " + actionType + " " + info);
            }
        });
        ShadowLooper.idleMainLooper();
        // WeChat is not installed here, so the request itself reports an error first
        assertEquals(1, results.size());
        // The first error is removed, so later checks see only the callbacks that answers through
        // the entry activity produce.
        assertTrue(results.remove(0).startsWith("error 1 "));
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // errStr is "denied" for any failure, and it appears as the info of the error callback.
        resp.errStr = errCode == 0 ? "" : "denied";
        return resp;
    }

    @Test
    public void authAnswersReachTheLoginCallback() {
        loginStarted();
        WXEntryActivity entry = openedByWeChat();
        // An OK answer with code "c1" gives a success carrying {"code":"c1"}, finishes the entry
        // and logs one event with "0_" and "7001".
        entry.onResp(auth(BaseResp.ErrCode.ERR_OK, "c1"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("success 1 {\"code\":\"c1\"}"), results);
        assertTrue(entry.isFinishing());
        assertEquals(1, Game.logged("IZTLibBase", "onGAEvent pt.2001 {\"msg\":\"0_\",\"code\":\"7001\"}"));

        // A cancel reports a fixed text instead of errStr. The denial reports errStr, and the
        // callbacks keep the order of the answers.
        openedByWeChat().onResp(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        openedByWeChat().onResp(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("success 1 {\"code\":\"c1\"}", "cancel 1 取消", "error 1 denied"), results);
    }

    @Test
    public void shareResultsGoToTheSdkCore() {
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // MPlatform.actionType is static and read when the answer comes. Here 5 gives the type=1
        // success message and, below, 6 gives the type=2 message with status -1.
        MPlatform.actionType = 5;
        WXEntryActivity entry = openedByWeChat();
        entry.onResp(ok);
        assertEquals(1, Game.logged("IZTLibBase", "sendMessage 82 0 {msg=微信分享成功, type=1}"));
        assertTrue(entry.isFinishing());

        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MPlatform.actionType = 6;
        openedByWeChat().onResp(cancel);
        assertEquals(1, Game.logged("IZTLibBase", "sendMessage 82 -1 {msg=取消微信朋友圈分享, type=2}"));

        // the SDK core handles every answer itself
        IZTLibBase.getUserInfo().put("config.wx.type", "3");
        WXEntryActivity ignored = openedByWeChat();
        ignored.onResp(ok);
        // When the SDK core handles the answer, the entry activity is left open.
        assertFalse(ignored.isFinishing());
    }

    @Test
    public void messageFromWeChatOpensTheGame() {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // The message carries an extra string, and the entry starts JeMainActivity and then
        // finishes.
        req.message.messageExt = "reward=1";
        WXEntryActivity entry = openedByWeChat();
        entry.onReq(req);
        Intent launch = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.je.game.JeMainActivity", launch.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}
