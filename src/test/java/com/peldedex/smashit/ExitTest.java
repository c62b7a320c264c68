/*
 * Opens the exit popup by pressing back on the start screen and checks its two answers: one
 * finishes the activity, and the other closes the popup and leaves the start screen taking
 * touches.
 */
package com.peldedex.smashit;

import com.peldedex.smashit.screens.ExitScreen;
import com.peldedex.smashit.screens.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private GameRunner game;

    @Before
    public void openExit() {
        game = new GameRunner();
        game.frames(1);
        game.backFrame();
        assertTrue(game.popup() instanceof ExitScreen);
    }

    @Test
    public void yesFinishesTheActivity() {
        // The left answer at 80,575 is the one that finishes.
        game.tapFrame(80, 575);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void noReturnsToTheStartScreenAndAnUnusedBackIsForgotten() {
        // the popup takes no back key; it must not reopen the popup once the start screen is back
        game.backFrame();
        game.tap(470, 575);
        game.frames(2);
        assertNull(game.popup());
        // The start screen accepts touches again after the popup closes.
        assertTrue(((StartScreen) game.screen()).touchEnabled);
        assertFalse(game.activity.isFinishing());
    }
}
