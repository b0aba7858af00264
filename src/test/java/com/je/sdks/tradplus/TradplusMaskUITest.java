/*
 * Checks that TradplusMaskUI's mask dialog shows an animated image and that HideMask closes the
 * same dialog that ShowMask opened.
 */
package com.je.sdks.tradplus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TradplusMaskUITest {
    @Test
    public void showMaskSpinsUntilHidden() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TradplusMaskUI.Instance().ShowMask(activity);
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask.isShowing());
        // The image inside the mask must have an animation attached while it is shown.
        assertNotNull(mask.findViewById(R.id.img).getAnimation());

        TradplusMaskUI.Instance().HideMask();
        assertFalse(mask.isShowing());
    }
}
