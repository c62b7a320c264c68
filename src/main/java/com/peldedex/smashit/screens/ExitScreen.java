/*
 * Exit confirmation popup: a full-screen image with invisible yes and no hit areas. Touch-up
 * events are scaled by the renderer and handed to both areas. update then turns whichever area was
 * hit into a flag that lasts one update, plays the button sound and disables further touches, so
 * the choice is taken once. The texture bundle is loaded before the Background is built and
 * unloaded after it is destroyed.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.InvisibleButton;

public class ExitScreen extends Window {

    private static final String TAG = "pause screen";

    private GL2GameSurfaceRenderer renderer;

    private Background bg;

    private InvisibleButton yesButton;
    private InvisibleButton noButton;

    public boolean isYesButtonTouched = false;
    public boolean isNoButtonTouched = false;

    public boolean touchEnabled = false;

    public ExitScreen(GL2GameSurfaceRenderer renderer) {
        super();

        this.renderer = renderer;

        loadTexture();

        bg = new Background(renderer,
                new PointF(0, 0),
                "img/exit_popup/exit_popup_bg.png",
                new PointF(1024, 1024),
                new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT));

        // Both areas are 100 by 100 on the same row, y 525, with yes at x 30 and no at x 420.
        yesButton = new InvisibleButton(new PointF(30 , 525 ) , new PointF(100, 100 ));
        noButton = new InvisibleButton(new PointF(420  , 525 ) , new PointF(100, 100 ));

        touchEnabled = true;

    }

    private void loadTexture() {

        BunchTextureLoader.loadTextures( BunchTextureLoader.EXIT_POPUP_TEXTURES_PATH);

    }

    public void refreshTexture() {

        loadTexture();

        bg.refreshTexture();

    }

    public void update(float deltaTime) {

        // Both flags are cleared at the start of every update. A caller sees isYesButtonTouched or
        // isNoButtonTouched true only until the next update call.
        isYesButtonTouched = false;
        isNoButtonTouched = false;

        if (yesButton.isTouched) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
            yesButton.isTouched = false;
            isYesButtonTouched = true;
            // Once touchEnabled is false, onTouchEvent ignores all input, and no code in this
            // class turns it back on.
            touchEnabled = false;
        }

        if (noButton.isTouched) {
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
            noButton.isTouched = false;
            isNoButtonTouched = true;
            touchEnabled = false;
        }

    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1);
        bg.draw(renderer);

    }

    public void onTouchEvent(MotionEvent event) {

        // Only ACTION_UP counts, so a press registers on release.
        if (touchEnabled) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF scaledTouchLocation = renderer.getScaledTouchLocation(event.getX(), event.getY());

                yesButton.onTouch(scaledTouchLocation);
                noButton.onTouch(scaledTouchLocation);

            }

        }

    }

    public void destroy() {

        bg.destroy();

        //Unload ONLY assets used in this screens
        BunchTextureLoader.unloadTextures( BunchTextureLoader.EXIT_POPUP_TEXTURES_PATH);

    }

}
