package com.je.natives;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallUnityHelperTest {
    @Test
    public void bothCallsReachTheGameObject() {
        CallUnityHelper.getInstance().CallBack("TracertResult", "hop 1");
        CallUnityHelper.getInstance().NativeCallBack("NativeVideoPlayEnd", "");

        assertEquals(Arrays.asList("hop 1"), UnityMessages.of("TracertResult"));
        assertEquals(Arrays.asList(""), UnityMessages.of("NativeVideoPlayEnd"));
    }
}
