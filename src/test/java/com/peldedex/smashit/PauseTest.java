/*
 * Starts play from the start screen, then checks the pause popup. It opens from the pause area at
 * 500,40 or the back key, freezes the timer, and closes through its play area or back. Its quit
 * area returns to the start screen, and a trip to the background and back reopens play paused.
 */
package com.peldedex.smashit;

import com.peldedex.smashit.screens.PauseScreen;
import com.peldedex.smashit.screens.PlayScreen;
import com.peldedex.smashit.screens.StartScreen;
import com.peldedex.smashit.utils.DecoratedCharacterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.peldedex.smashit.GameRunner.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    private GameRunner game;
    private PlayScreen play;

    @Before
    public void play() {
        game = new GameRunner();
        game.frames(1);
        game.tap(275, 485);
        game.frames(2);
        play = (PlayScreen) game.screen();
    }

    @Test
    public void pauseAreaAndBackOpenThePopupWhosePlayAreaAndBackResume() {
        game.tap(500, 40);
        game.frames(2);
        assertTrue(game.popup() instanceof PauseScreen);
        assertTrue(play.paused);
        DecoratedCharacterView timer = get(play, "timer");
        String shown = timer.value;
        // Over 1.1 s of frames the timer text stays the same, so time does not run while paused.
        game.waitSeconds(1.1);
        assertEquals(shown, timer.value);

        game.tapFrame(80, 565);
        assertNull(game.popup());
        assertFalse(play.paused);

        game.backFrame();
        assertTrue(game.popup() instanceof PauseScreen);
        game.backFrame();
        assertNull(game.popup());
        // Closing by back leaves the play screen taking touches again.
        assertTrue(play.touchEnabled);
    }

    @Test
    public void quitReturnsToTheStartScreen() {
        game.backFrame();
        game.tapFrame(460, 565);
        assertNull(game.popup());
        assertTrue(game.screen() instanceof StartScreen);
    }

    @Test
    public void goingToTheBackgroundPausesPlay() {
        game.background();
        game.foreground();
        game.frames(1);
        // The same play screen object survives the background trip, with the pause popup over it.
        assertSame(play, game.screen());
        assertTrue(game.popup() instanceof PauseScreen);
    }
}
