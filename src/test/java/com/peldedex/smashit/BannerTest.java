/*
 * Walks through the start screen, exit popup, credits and pause popup, and after each step checks
 * the banner state that GameRunner reads from the ad view.
 */
package com.peldedex.smashit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void eachScreenAndPopupSetsTheBanner() {
        GameRunner game = new GameRunner();
        game.frames(1);
        assertEquals("hidden", game.banner());
        game.backFrame();
        assertEquals("top", game.banner());
        // The no answer on the exit popup returns to the start screen.
        game.tapFrame(470, 575);
        assertEquals("hidden", game.banner());
        game.tapFrame(270, 886);
        assertEquals("top", game.banner());
        // This reaches the credits screen, which puts the banner at the bottom.
        game.tapFrame(278, 553);
        assertEquals("bottom", game.banner());
        game.backFrame();
        assertEquals("hidden", game.banner());
        game.tap(275, 485);
        game.frames(2);
        assertEquals("hidden", game.banner());
        game.backFrame();
        assertEquals("top", game.banner());
    }
}
