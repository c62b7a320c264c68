/*
 * Robolectric tests of hitting cockroaches on the play screen, reading private fields through
 * GameRunner.get and board. Setup starts play and parks every cockroach at (270, 900) so that only
 * those moved by place sit under a tap.
 */
package com.peldedex.smashit;

import com.peldedex.smashit.component.play.Cockroach;
import com.peldedex.smashit.screens.PlayScreen;
import com.peldedex.smashit.utils.DecoratedCharacterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.peldedex.smashit.GameRunner.board;
import static com.peldedex.smashit.GameRunner.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmashTest {
    private GameRunner game;
    private PlayScreen play;
    private List<Cockroach> cockroaches;

    @Before
    public void play() {
        game = new GameRunner();
        game.frames(1);
        game.tapFrame(275, 485);
        play = (PlayScreen) game.screen();
        cockroaches = get(play, "cockroachList");
        // every cockroach far from the taps below, unless a test moves it
        for (Cockroach c : cockroaches) {
            c.position.set(270, 900);
        }
    }

    /**
     * Moves the first count cockroaches onto one point, so a single tap can hit several.
     */
    private void place(int count, float x, float y) {
        for (int i = 0; i < count; i++) {
            cockroaches.get(i).position.set(x, y);
        }
    }

    @Test
    public void aTapSpendsAShotAndKillsEveryCockroachUnderTheBat() {
        place(1, 150, 300);
        game.soundPool().clearPlayed();
        // The tap is 45 right of and 50 below the cockroach's position, yet still hits it.
        game.tapFrame(150 + 45, 300 + 50);
        // One hit: shot 30 → 29, score 0 + 5, list 15 → 14, and a single hit gives no bonus.
        assertEquals(29, (int) get(play, "shot"));
        assertEquals("29", board(play, "shotBoard"));
        assertEquals(5, play.score);
        assertEquals(14, cockroaches.size());
        assertTrue(game.soundPool().wasResourcePlayed(R.raw.hitting_sound));
        assertNull(get(play, "bonus"));
        List<?> dead = get(play, "deadCockroachList");
        assertEquals(1, dead.size());

        game.frames(5);
        assertEquals("5", play.scoreBoard.value);
        // The dead cockroach is gone from deadCockroachList within 55 frames of the hit.
        game.frames(50);
        assertTrue(dead.isEmpty());
    }

    @Test
    public void aMultiHitGivesShotsBackWithARisingBonus() {
        place(3, 270, 480);
        game.tapFrame(270, 480);
        // Three hits score 3 × 5 = 15; one shot is spent and hits − 1 = 2 come back, so 30 − 1 + 2
        // = 31.
        assertEquals(15, play.score);
        assertEquals(30 - 1 + 2, (int) get(play, "shot"));
        assertEquals("31", board(play, "shotBoard"));
        DecoratedCharacterView bonus = get(play, "bonus");
        assertEquals("+2", bonus.value);
        float y = bonus.y;
        game.waitSeconds(0.3);
        // The bonus label rises (y falls) and is removed within 1.1 s.
        assertTrue(bonus.y < y);
        game.waitSeconds(0.8);
        assertNull(get(play, "bonus"));
    }

    @Test
    public void theFieldIsRefilledWithTenWhenFiveOrFewerRemain() {
        place(9, 270, 480);
        game.tapFrame(270, 480);
        // Killing 9 of 15 leaves 6, so no refill; the next hit leaves 5 and ten are added, giving
        // 15.
        assertEquals(6, cockroaches.size());
        place(1, 270, 480);
        game.tapFrame(270, 480);
        assertEquals(15, cockroaches.size());
    }

    @Test
    public void theTimerTicksEachSecond() {
        DecoratedCharacterView timer = get(play, "timer");
        game.frames(1);
        // The first frame already shows 1:00 with a tick; 1.1 s later it reads 0:59 after a second
        // tick.
        assertEquals("1:00", timer.value);
        assertTrue(game.soundPool().wasResourcePlayed(R.raw.tick_sound));
        game.waitSeconds(1.1);
        assertEquals("0:59", timer.value);
        assertEquals(2, game.soundPool().getResourcePlaybacks(R.raw.tick_sound).size());
    }
}
