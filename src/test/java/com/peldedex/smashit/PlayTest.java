/*
 * Checks that the help message appears on the very first play only, through a flag saved in shared
 * preferences that a second launch reads back.
 */
package com.peldedex.smashit;

import android.content.Context;

import com.peldedex.smashit.component.screen.HelpMessage;
import com.peldedex.smashit.screens.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.peldedex.smashit.GameRunner.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private static PlayScreen play(GameRunner game) {
        game.frames(1);
        game.tap(275, 485);
        game.frames(2);
        return (PlayScreen) game.screen();
    }

    @Test
    public void onlyTheVeryFirstPlayShowsHelpAndTheFlagOutlivesTheLaunch() {
        GameRunner game = new GameRunner();
        HelpMessage help = get(play(game), "helpMessage");
        assertNotNull(help);
        assertTrue(game.activity.getSharedPreferences(game.activity.getString(R.string.savedPref),
                Context.MODE_PRIVATE).getBoolean("isPlayedBefore", false));

        // drawn where it was made, inside the 540x960 area
        help.draw(game.renderer);
        // Entries 12 and 13 of the column-major matrix hold the translation, so drawing the help
        // leaves it moved to 200,200.
        assertEquals(200, game.renderer.m_fIdentity[12], 0.01);
        assertEquals(200, game.renderer.m_fIdentity[13], 0.01);

        // Ends the first launch fully, so the new GameRunner finds the flag as it was saved.
        game.controller.pause().stop().destroy();
        assertNull(get(play(new GameRunner()), "helpMessage"));
    }
}
