/*
 * Traces the loopback address and expects exactly one "TracertResult" message of the address,
 * digits and dots, and a trailing underscore.
 */
package com.je.natives.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.je.game.Game;
import com.je.game.JeMainActivity;
import com.je.natives.UnityWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TracertTest {
    @Test
    public void tracingTheLoopbackSendsItsOneHop() throws Exception {
        JeMainActivity game = Game.start();
        // The empty target goes first and must send nothing, which the size check after waiting
        // for one message confirms.
        game.RunTracert("", 5);
        game.RunTracert("127.0.0.1", 5);

        List<String> results = UnityWait.forMessages("TracertResult", 1);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).matches("127\\.0\\.0\\.1_[0-9.]+_"));
    }
}
