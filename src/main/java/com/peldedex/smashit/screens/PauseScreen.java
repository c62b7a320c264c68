/*
 * Pause popup: a full-screen image with invisible play and quit hit areas. Touch-up events are
 * scaled by the renderer and given to both areas. update turns a hit into isPlayButtonTouched or
 * isQuitButtonTouched, plays the button sound and disables touch, so only one choice is taken. The
 * texture bundle is loaded before the Background is created and unloaded after it is destroyed.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.InvisibleButton;

public class PauseScreen extends Window {

    private static final String TAG = "pause screen";

    private GL2GameSurfaceRenderer renderer;

    private Background bg;

    private InvisibleButton playButton;
    private InvisibleButton quitButton;

    public boolean isPlayButtonTouched = false;
    public boolean isQuitButtonTouched = false;

    public boolean touchEnabled = false;

    public PauseScreen(GL2GameSurfaceRenderer renderer) {
        super();

        this.renderer = renderer;

        loadTexture();

        bg = new Background(renderer,
                new PointF(0, 0),
                "img/pause_popup/pause_popup_bg.png",
                new PointF(1024, 1024),
                new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT));

        // Both hit areas are 100 by 100 on the row at y 515, with play at x 30 and quit at x 410.
        playButton = new InvisibleButton(new PointF(30 , 515 ) , new PointF(100, 100 ));
        quitButton = new InvisibleButton(new PointF(410  , 515 ) , new PointF(100, 100 ));

        touchEnabled = true;

    }

    private void loadTexture() {

        BunchTextureLoader.loadTextures( BunchTextureLoader.PAUSE_POPUP_TEXTURES_PATH);

    }

    public void refreshTexture() {

        loadTexture();

        bg.refreshTexture();

    }

    public void update(float deltaTime) {

        // Reset on every update, so each flag is true only until the next call; a caller must read
        // it between updates.
        isPlayButtonTouched = false;
        isQuitButtonTouched = false;

        if (playButton.isTouched) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
            playButton.isTouched = false;
            isPlayButtonTouched = true;
            // No code in this class sets touchEnabled back to true, so after one choice
            // onTouchEvent ignores every later event.
            touchEnabled = false;
        }

        if (quitButton.isTouched) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
            quitButton.isTouched = false;
            isQuitButtonTouched = true;
            touchEnabled = false;
        }

    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1);
        bg.draw(renderer);

    }

    public void onTouchEvent(MotionEvent event) {

        if (touchEnabled) {

            // Only the release of a touch is checked; presses and moves are ignored.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF scaledTouchLocation = renderer.getScaledTouchLocation(event.getX(), event.getY());

                playButton.onTouch(scaledTouchLocation);
                quitButton.onTouch(scaledTouchLocation);

            }

        }

    }

    public void destroy() {

        bg.destroy();

        //Unload ONLY assets used in this screen
        BunchTextureLoader.unloadTextures( BunchTextureLoader.PAUSE_POPUP_TEXTURES_PATH);

    }

}
