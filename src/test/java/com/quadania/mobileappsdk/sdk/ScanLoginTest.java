/*
 * Checks the QR-code login confirmation. scanned feeds the scan extras to ZTDoScanBase and sets
 * the code, and show puts up GAScanResultDialog. Confirming posts the login to a LocalServer,
 * whose URL setUp writes into REQ_URL_POST_QRCODE_CHANNEL_LOGIN. ZTDoScanBase keeps mOPENID and
 * qrcode in static fields, so the tests read them to see the code cleared after confirm or cancel.
 * Replies are handled off the test thread, so results are awaited as a toast or as a request
 * count.
 */
package com.quadania.mobileappsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.je.natives.UnityWait;
import com.quadania.mobileappsdk.LocalServer;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.sdk.scan.GAScanResultDialog;
import com.quadania.mobileappsdk.sdk.scan.ZTDoScanBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
    private Activity activity;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        IZTLibBase.newInstance(activity);
        IZTLibBase.getUserInfo().clear();
        IZTLibBase.getUserInfo().put("config.channel_id", "7");
        IZTLibBase.getUserInfo().put("entity", "e1");
        server = new LocalServer();
        // The static URL is rewritten in every setUp so it points at this test's server rather
        // than the previous test's closed one.
        ZTConsts.Config.REQ_URL_POST_QRCODE_CHANNEL_LOGIN = server.url("/qrcode/channel-login");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void scanned(String day, String select, String hide) {
        Map<String, String> extras = new HashMap<>();
        extras.put("openid", "o1");
        extras.put("expires_day", day);
        extras.put("expires_select", select);
        extras.put("expires_hide", hide);
        extras.put("game_extra", "pc");
        ZTDoScanBase.openScanCode(activity, extras);
        // qrcode is set after openScanCode so the posted body carries the known value code-1.
        ZTDoScanBase.qrcode = "code-1";
    }

    private View show() {
        GAScanResultDialog dialog = new GAScanResultDialog();
        dialog.onFramentShow(activity.getFragmentManager(), "scanResultDialog");
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private View view(View root, String name) {
        return root.findViewById(ResourceUtil.getId(activity, name));
    }

    private void waitForToast(String text) throws InterruptedException {
        // The assert repeats the wait's condition so the failure shows the actual latest toast if
        // the wait returned without a match.
        UnityWait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void waitForRequests(int count) throws InterruptedException {
        UnityWait.until(() -> server.requests.size() >= count);
        assertEquals(count, server.requests.size());
    }

    @Test
    public void confirmingPostsTheLoginWithTheChosenDays() throws Exception {
        scanned("7", "1", "0");
        assertEquals("o1", ZTDoScanBase.mOPENID);
        View root = show();
        assertEquals("确认在电脑上登录《Game》吗？", ((TextView) view(root, "evvenia_base_id_scan_text_tip")).getText().toString());
        // expires_day 7 appears in the text, and expires_select "1" starts the box ticked.
        assertEquals("7天内在该电脑上免确认登录", ((TextView) view(root, "evvenia_base_id_scan_check_text")).getText().toString());
        assertTrue(((CheckBox) view(root, "evvenia_base_id_scan_check_box")).isChecked());

        // A 200 reply whose code is 1 counts as a refusal, and its msg is shown as the toast.
        server.answer = "{\"code\":1,\"msg\":\"二维码已过期\"}";
        view(root, "evvenia_base_id_scan_btn_ok").performClick();
        waitForToast("二维码已过期");
        String body = server.requests.get(0).body;
        // The body is the assertion message, so a missing field shows the whole form; channel_id
        // and entity come from the user info set in setUp.
        assertTrue(body, body.contains("qrcode=code-1") && body.contains("expires_day=7") && body.contains("game_extra=pc")
                && body.contains("channel_id=7") && body.contains("entity=e1"));
        assertTrue(server.requests.get(0).header.contains("\"os_type\":\"android\""));
        // The code is cleared after the attempt even though the server refused it.
        assertEquals("", ZTDoScanBase.qrcode);
    }

    @Test
    public void uncheckedOrHiddenDaysPostZero() throws Exception {
        scanned("7", "0", "1");
        View root = show();
        // expires_hide "1" hides the day option; with expires_select "0", the posted expires_day
        // is 0 instead of 7.
        assertEquals(View.GONE, view(root, "evvenia_base_id_scan_day_check").getVisibility());
        view(root, "evvenia_base_id_scan_btn_ok").performClick();
        waitForRequests(1);
        assertTrue(server.requests.get(0).body.contains("expires_day=0"));
    }

    @Test
    public void cancelClearsTheCode() {
        scanned("", "0", "0");
        View root = show();
        // An empty expires_day falls back to 3 days in the text.
        assertEquals("3天内在该电脑上免确认登录", ((TextView) view(root, "evvenia_base_id_scan_check_text")).getText().toString());
        view(root, "evvenia_base_id_scan_btn_cancel").performClick();
        assertEquals("", ZTDoScanBase.qrcode);
        assertFalse(server.requests.size() > 0);
    }

    @Test
    public void serverErrorOrNoNetworkShowsTheToast() throws Exception {
        server.status = 500;
        server.answer = "服务繁忙";
        scanned("7", "1", "0");
        // channelLogin is called directly, bypassing the dialog; a 500 shows its plain body as the
        // toast.
        ZTDoScanBase.channelLogin("7");
        waitForToast("服务繁忙");

        server.close();
        ZTDoScanBase.channelLogin("7");
        // With the server closed, the connection failure shows the generic ZTException text.
        waitForToast(ZTException.getExceptionStr());
    }
}
