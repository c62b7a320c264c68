/*
 * Opens the credits screen from the start screen with two taps, then checks that both the
 * on-screen back area and the back key lead back to the start screen.
 */
package com.peldedex.smashit;

import com.peldedex.smashit.screens.CreditScreen;
import com.peldedex.smashit.screens.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {
    private GameRunner game;

    @Before
    public void openCredits() {
        game = new GameRunner();
        game.frames(1);
        game.tapFrame(270, 886);
        game.tapFrame(278, 553);
        // Guards the setup, so a broken route to credits fails here rather than in each test.
        assertTrue(game.screen() instanceof CreditScreen);
    }

    @Test
    public void backAreaReturnsToTheStartScreen() {
        game.tapFrame(275, 700);
        assertTrue(game.screen() instanceof StartScreen);
    }

    @Test
    public void backKeyReturnsToTheStartScreen() {
        game.backFrame();
        assertTrue(game.screen() instanceof StartScreen);
    }
}
