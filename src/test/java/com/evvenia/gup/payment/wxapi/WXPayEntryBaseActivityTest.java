/*
 * Drives a WeChat PayResp through WXPayEntryActivity and checks the JSON the game receives through
 * MessageUtils. Its paid flag follows the static serverConfirmsPayment switch, and the activity
 * must finish once it has answered.
 */
package com.evvenia.gup.payment.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galbevel.sdk.MessageUtils;
import com.je.game.Game;
import com.pi.czrxdfirst.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryBaseActivityTest {
    @After
    public void tearDown() {
        // The switch is static, so it is set back after each test to keep a true value from
        // reaching other tests.
        WXPayEntryBaseActivity.setServerConfirmsPayment(false);
    }

    @Test
    public void payResponseIsHandedOnAndAnsweredUnpaid() {
        List<String> game = new ArrayList<>();
        // Each message sent to the game lands in this list, in order.
        MessageUtils.SetUnityCallback(game::add);
        PayResp resp = new PayResp();
        resp.errCode = 0;

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(Game.app(), WXPayEntryActivity.class)).setup().get();
        entry.onResp(resp);
        assertEquals("{\"channel\":\"wxpay\",\"errCode\":0,\"paid\":false}", game.get(0));
        assertTrue(entry.isFinishing());

        // The second activity is built without an intent; with the switch on, the same errCode 0
        // response is now reported as paid.
        WXPayEntryBaseActivity.setServerConfirmsPayment(true);
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertEquals("{\"channel\":\"wxpay\",\"errCode\":0,\"paid\":true}", game.get(1));
    }
}
