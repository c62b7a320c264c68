package com.peldedex.smashit;

import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.screens.PlayScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.peldedex.smashit.GameRunner.get;
import static com.peldedex.smashit.GameRunner.loadedTextures;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SurfaceTest {

    /**
     * A tap at view pixels (x, y) on a surface of that size must land on the start screen's play
     * area, and one just outside the centred area must not.
     */
    private static void tapPlayOn(int width, int height, float x, float y, float outX, float outY) {
        GameRunner game = new GameRunner();
        game.renderer.onSurfaceChanged(null, width, height);
        game.frames(1);
        game.tapFrame(outX, outY);
        assertFalse(game.screen() instanceof PlayScreen);
        game.tapFrame(x, y);
        assertTrue(game.screen() instanceof PlayScreen);
    }

    @Test
    public void aWiderSurfaceHasBarsLeftAndRight() {
        // scale 2, x offset 60: game (180, 390) is view (420, 780)
        tapPlayOn(1200, 1920, 420, 780, 360, 780);
    }

    @Test
    public void aTallerSurfaceHasBarsAboveAndBelow() {
        // scale 2, y offset 240: game (180, 390) is view (360, 1020)
        tapPlayOn(1080, 2400, 360, 1020, 360, 780);
    }

    @Test
    public void aNewSurfaceReloadsEveryLiveTexture() {
        GameRunner game = new GameRunner();
        game.frames(1);
        game.tap(275, 485);
        game.frames(2);
        game.backFrame();
        Background bg = get(game.screen(), "bg");
        int texture = get(bg, "texture");
        game.background();
        game.foreground();
        assertNotEquals(texture, (int) get(bg, "texture"));
        for (String[] paths : new String[][] {BunchTextureLoader.COMMON_TEXTURES_PATH,
                BunchTextureLoader.PLAY_SCREEN_TEXTURES_PATH, BunchTextureLoader.PAUSE_POPUP_TEXTURES_PATH}) {
            assertTrue(loadedTextures().containsAll(Arrays.asList(paths)));
        }
    }
}
