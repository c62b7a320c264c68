/*
 * Robolectric tests of launch: the window is fullscreen, the layout holds the GL surface and then
 * the banner, and no screen exists before the first frame. That frame opens the start screen with
 * its textures, and a tap on the play area switches to play and unloads the start background. The
 * lifecycle test checks that pausing and resuming reach the renderer's flags.
 */
package com.peldedex.smashit;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.peldedex.smashit.screens.PlayScreen;
import com.peldedex.smashit.screens.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import adstandin.BannerView;

import static com.peldedex.smashit.GameRunner.get;
import static com.peldedex.smashit.GameRunner.loadedTextures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstFrameOpensStartScreenAndItsPlayAreaStartsPlay() {
        GameRunner game = new GameRunner();
        assertTrue((game.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(layout.getChildAt(1) instanceof BannerView);
        assertNull(game.screen());

        game.frames(1);
        assertTrue(game.screen() instanceof StartScreen);
        assertTrue(loadedTextures().containsAll(Arrays.asList(BunchTextureLoader.COMMON_TEXTURES_PATH)));
        assertTrue(loadedTextures().containsAll(Arrays.asList(BunchTextureLoader.START_SCREEN_TEXTURES_PATH)));

        game.tapFrame(275, 485);
        assertTrue(game.screen() instanceof PlayScreen);
        // Leaving the start screen frees its background texture.
        assertFalse(loadedTextures().contains("img/start_screen/start_screen_bg.png"));
    }

    @Test
    public void lifecycleReachesTheRenderer() {
        GameRunner game = new GameRunner();
        // Going to the background clears resumed, focused and surface on the renderer; coming back
        // sets canUpdate.
        game.background();
        assertEquals(false, get(game.renderer, "resumed"));
        assertEquals(false, get(game.renderer, "focused"));
        assertEquals(false, get(game.renderer, "surface"));
        game.foreground();
        assertEquals(true, get(game.renderer, "canUpdate"));
    }
}
