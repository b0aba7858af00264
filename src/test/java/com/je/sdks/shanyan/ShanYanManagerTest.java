/*
 * Checks that each ShanYanManager call reports the service's answer to Unity under its own message
 * name. The service cannot be reached in the test, so every answer is the same failure JSON. The
 * test also checks that the SIM count follows the SIM state set on the TelephonyManager shadow.
 */
package com.je.sdks.shanyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShanYanManagerTest {
    /**
     * The exact text every call is expected to send, including code 1023.
     */
    private static final String FAILURE =
            "{\"code\":1023,\"failResult\":\"one-key login is not available: the carrier authentication service cannot be reached\"}";

    @Test
    public void eachCallReportsTheServicesAnswer() {
        JeMainActivity game = Game.start();
        ShanYanManager.Instance().InitSdk(game, "app-key", false);
        // a failed init asks for no phone info
        assertTrue(UnityMessages.of("ShanYanGetPhotoInfo").isEmpty());

        // Each call is made after the failed init. Every one still answers, under its own message
        // name.
        ShanYanManager.Instance().GetPhoneInfo();
        ShanYanManager.Instance().OpenLoginAuth();
        ShanYanManager.Instance().OpenLoginAuthNotUI();
        assertEquals(FAILURE, UnityMessages.last("ShanYanGetPhotoInfo"));
        assertEquals(FAILURE, UnityMessages.last("ShanYanOpenLoginAuth"));
        assertEquals(FAILURE, UnityMessages.last("ShanYanOpenLoginAuthNotUI"));
        // A SIM counts as present by default, and marking it absent drops the count to 0.
        assertEquals(1, ShanYanManager.Instance().GetCurrentSimCounts());
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(0, ShanYanManager.Instance().GetCurrentSimCounts());
    }
}
