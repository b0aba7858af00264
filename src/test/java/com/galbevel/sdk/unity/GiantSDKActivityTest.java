/*
 * Checks GiantSDKActivity's startup and lifecycle forwarding through the counts Game.logged reads
 * from log entries. It also checks the protection SDK calls made through HpStub and HpStubHandler.
 */
package com.galbevel.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.je.game.Game;
import com.je.game.HpStubHandler;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sdk.hp.HpStub;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GiantSDKActivityTest {

    @Test
    public void startsTheProtectionAndTheSdkAndForwardsTheLifecycle() {
        // setup runs create, start and resume, so each startup step should be logged exactly once.
        ActivityController<GiantSDKActivity> controller = Robolectric.buildActivity(GiantSDKActivity.class).setup();
        GiantSDKActivity activity = controller.get();
        assertEquals(1, Game.logged("HpSdk", "Initialize"));
        // The activity registers itself with the IZTLibBase instance.
        assertSame(activity, IZTLibBase.getInstance().getActivity());
        // The Unity player view is the first child of the content view.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(1, Game.logged("IZTLibBase", "onStart"));
        assertEquals(1, Game.logged("IZTLibBase", "onResume"));

        // Each lifecycle step must reach IZTLibBase once, and destroy releases the instance, so
        // getInstance is null afterwards.
        controller.pause().stop().destroy();
        assertEquals(1, Game.logged("IZTLibBase", "onPause"));
        assertEquals(1, Game.logged("IZTLibBase", "onStop"));
        assertEquals(1, Game.logged("IZTLibBase", "destroy"));
        assertNull(IZTLibBase.getInstance());
    }

    @Test
    public void protectionSdkCalls() {
        // Initialize reports 0 here.
        assertEquals(0, HpStub.Initialize(Game.app()));
        HpStubHandler.Instance().onResume();
        HpStubHandler.Instance().onPause();
        // Setting the user logs two calls. The finished-init call carries a fixed number and the
        // second argument; the login call carries the user id and the second argument behind a
        // fixed prefix.
        HpStubHandler.Instance().setGiantHpStubUser("u1", "7");
        assertEquals(1, Game.logged("HpSdk", "OnResume"));
        assertEquals(1, Game.logged("HpSdk", "OnPause"));
        assertEquals(1, Game.logged("HpSdk", "OnGiantSdkFinishedInit 5290 7"));
        assertEquals(1, Game.logged("HpSdk", "OnGiantUserLogin u1 qiuqiupaidui_7"));
    }
}
