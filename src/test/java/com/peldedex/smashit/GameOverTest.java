/*
 * Plays from a fresh play screen, reached in setup by a tap on the start screen, into the
 * game-over screen. It checks both causes, the score count-up, the play-again and home targets,
 * and when an interstitial is loaded or used. Private fields of the play screen and renderer are
 * read and set through reflection to force each case.
 */
package com.peldedex.smashit;

import com.peldedex.smashit.component.play.Cockroach;
import com.peldedex.smashit.component.screen.GraphicMsgGameOver;
import com.peldedex.smashit.screens.GameOverScreen;
import com.peldedex.smashit.screens.PlayScreen;
import com.peldedex.smashit.screens.StartScreen;
import com.peldedex.smashit.utils.DecoratedCharacterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import adstandin.InterstitialAd;

import static com.peldedex.smashit.GameRunner.get;
import static com.peldedex.smashit.GameRunner.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
    private GameRunner game;
    private InterstitialAd interstitial;

    @Before
    public void launch() {
        game = new GameRunner();
        interstitial = get(game.activity, "interstitialAd");
        game.frames(1);
        game.tapFrame(275, 485);
    }

    /**
     * Plays the last shot away from every cockroach, runs frames until the play screen goes, a
     * second later, and one more.
     */
    @SuppressWarnings("unchecked")
    private void lastShot(int score) {
        PlayScreen play = (PlayScreen) game.screen();
        // Moving every cockroach to 270,900, far from the tap at 270,300, makes the last shot a
        // miss.
        for (Cockroach c : (List<Cockroach>) get(play, "cockroachList")) {
            c.position.set(270, 900);
        }
        play.score = score;
        set(play, "shot", 1);
        game.tapFrame(270, 300);
        assertTrue(play.isGameOver);
        // After 0.9 s the play screen is still shown, so the switch comes close to a second later;
        // the loop then allows up to 20 more frames for it.
        game.waitSeconds(0.9);
        assertSame(play, game.screen());
        for (int i = 0; i < 20 && game.screen() == play; i++) {
            game.frames(1);
        }
        // One more frame lets the new screen update once before the test reads it.
        game.frames(1);
    }

    private static String cause(GameOverScreen over) {
        // The image path of the game-over message tells which cause was shown.
        return get((GraphicMsgGameOver) get(over, "grapMsg"), "imgPath");
    }

    @Test
    public void outOfShotsShowsTheScoreCountingUpThenPlayAgainAndHome() {
        lastShot(12);
        GameOverScreen over = (GameOverScreen) game.screen();
        assertEquals("img/game_over_screen/out_of_shot.png", cause(over));
        assertTrue(game.soundPool().wasResourcePlayed(R.raw.score_count));
        DecoratedCharacterView score = get(over, "scoreBoard");
        game.frames(2);
        // Two frames in, the board shows 3 of the 12, so the score counts up rather than appearing
        // at once.
        assertEquals("3", score.value);

        game.tapFrame(271, 743);
        // A tap at once is ignored; twelve frames later the same spot starts a new play screen.
        assertSame(over, game.screen());
        game.frames(12);
        game.tapFrame(271, 743);
        assertTrue(game.screen() instanceof PlayScreen);

        lastShot(0);
        // 274,888 is the home target, which leads back to the start screen.
        game.tapFrame(274, 888);
        assertTrue(game.screen() instanceof StartScreen);
    }

    @Test
    public void outOfTime() {
        PlayScreen play = (PlayScreen) game.screen();
        set(play, "timeRemaining", 0.1f);
        // 0.1 s of play plus the near one-second wait before the switch fits within 1.3 s.
        game.waitSeconds(1.3);
        assertEquals("img/game_over_screen/out_of_time.png", cause((GameOverScreen) game.screen()));
    }

    @Test
    public void anInterstitialComesFirstOnlyWhenLoadedAndFortySecondsHavePassed() {
        // none loaded: a load is asked for and the game over passes without one
        set(game.renderer, "lastTimeOfFullScreenAd", System.currentTimeMillis() - 41000);
        lastShot(0);
        assertTrue(game.screen() instanceof GameOverScreen);
        assertTrue(interstitial.isLoaded());

        // loaded, but the last was less than 40 s ago
        set(game.renderer, "lastTimeOfFullScreenAd", System.currentTimeMillis() - 35000);
        game.tapFrame(271, 743);
        lastShot(0);
        assertTrue(game.screen() instanceof GameOverScreen);
        assertTrue(interstitial.isLoaded());

        set(game.renderer, "lastTimeOfFullScreenAd", System.currentTimeMillis() - 41000);
        game.tapFrame(271, 743);
        lastShot(0);
        // This time the loaded ad was shown, so it is no longer loaded, and the game-over screen
        // still follows.
        assertFalse(interstitial.isLoaded());
        assertTrue(game.screen() instanceof GameOverScreen);
    }
}
