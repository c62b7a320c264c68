/*
 * Shows the credits image full-screen with one invisible back hit area. The constructor loads the
 * screen's texture bundle before building the Background. onTouchEvent passes scaled touch-up
 * points to the hit area. update turns a registered touch into the public isBackButtonTouched
 * flag, plays the button sound and disables touch. destroy frees the background and then unloads
 * the bundle.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.InvisibleButton;

public class CreditScreen extends Window {

    private static final String TAG = "creditScreen";

    private GL2GameSurfaceRenderer renderer;

    private Background bg;

    private InvisibleButton backButton;


    public boolean isBackButtonTouched = false;
    public boolean touchEnabled = false;


    public CreditScreen(GL2GameSurfaceRenderer renderer) {
        super();

        this.renderer = renderer;

        loadTexture();

        bg = new Background(renderer,
                new PointF(0, 0),
                "img/credit_screen/credit_screen_bg.png",
                new PointF(1024, 1024),
                new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT));

        // The hit area is 100 by 100 starting at (225, 650), in the same scaled coordinates that
        // getScaledTouchLocation produces for onTouchEvent.
        backButton = new InvisibleButton(new PointF(225  , 650  ) , new PointF(100, 100 ));

        touchEnabled = true;

    }

    private void loadTexture() {

        BunchTextureLoader.loadTextures( BunchTextureLoader.CREDIT_SCREEN_TEXTURES_PATH);

    }

    public void refreshTexture() {

        loadTexture();

        bg.refreshTexture();

    }

    public void update(float deltaTime) {

        // The button's own flag is cleared here so one tap is handled once. isBackButtonTouched is
        // never reset in this class, so it stays true after the first tap.
        if (backButton.isTouched) {
            backButton.isTouched = false;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
            isBackButtonTouched = true;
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

            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF scaledTouchLocation = renderer.getScaledTouchLocation(event.getX(), event.getY());

                backButton.onTouch(scaledTouchLocation);


            }

        }


    }

    public void destroy() {

        bg.destroy();

        //Unload ONLY assets used in this screens
        BunchTextureLoader.unloadTextures( BunchTextureLoader.CREDIT_SCREEN_TEXTURES_PATH);

    }

}
