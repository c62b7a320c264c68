/*
 * Title screen with touch areas over one background image: play, settings, and a score-board
 * button that exists only when canShowScoreBoard is true, which also selects the signed-in
 * background. onTouchEvent passes finger releases to the buttons, and update turns their touched
 * state into public flags for the caller. isPlayButtonTouched stays set once raised, while the
 * settings and score flags last one frame. Play and settings also disable touch until the caller
 * re-enables it.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.InvisibleButton;

public class StartScreen extends Window {
    private static final String TAG = "startScreen";

    private GL2GameSurfaceRenderer renderer;

    /**
     * Public flags read by the caller after each update; touchEnabled gates onTouchEvent.
     */
    public boolean isPlayButtonTouched = false;
    public boolean isMoreGamesButtonTouched = false;
    public boolean isSettingButtonPressed = false;
    public boolean isShowScoreButtonPressed = false;
    public boolean touchEnabled = false;

    private Background bg;
    private InvisibleButton playButton;
    private InvisibleButton showScoreButton;
    private InvisibleButton settingButton;
    /**
     * Chooses the background image and whether showScoreButton is built and used.
     */
    private boolean canShowScoreBoard;
    private String texturePath;

    private void loadTexture() {
        BunchTextureLoader.loadTextures(BunchTextureLoader.START_SCREEN_TEXTURES_PATH);
    }

    @Override
    public void refreshTexture() {
        loadTexture();
        bg.refreshTexture();
    }

    public StartScreen(GL2GameSurfaceRenderer renderer, boolean canShowScoreBoard) {
        this.renderer = renderer;
        this.canShowScoreBoard = canShowScoreBoard;

        loadTexture();
        createBg();
        touchEnabled = true;
    }

    /**
     * Rebuilds the background and buttons only when the value actually changes.
     */
    public void setCanShowScoreBoard(boolean canShowScoreBoard) {
        if (canShowScoreBoard != this.canShowScoreBoard) {
            this.canShowScoreBoard = canShowScoreBoard;
            createBg();
        }
    }

    /**
     * Play and settings areas are recreated on each call. In the signed-out case showScoreButton
     * keeps its old value, and it is only used while canShowScoreBoard is true.
     */
    private void createBg() {
        if (canShowScoreBoard) {
            texturePath = "img/start_screen/start_screen_signed_in.png";
            showScoreButton = new InvisibleButton(new PointF(237, 748), new PointF(90, 90));
        }
        else {
            texturePath ="img/start_screen/start_screen_bg.png";
        }
        playButton = new InvisibleButton(new PointF(170, 380), new PointF(210, 210));
        settingButton = new InvisibleButton(new PointF(225, 841), new PointF(90, 90));
        bg = new Background(renderer, new PointF(0, 0), texturePath, new PointF(1024, 1024), new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT));
    }

    @Override
    public void update(float tpf) {
        isSettingButtonPressed = false;
        isShowScoreButtonPressed = false;

        // Play is read from isTouched directly and cleared here; isPlayButtonTouched is never
        // reset in this class, so it stays true for the caller.
        if (playButton.isTouched) {
            playButton.isTouched = false;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID);
            isPlayButtonTouched = true;
            touchEnabled = false;
        }

        if (canShowScoreBoard) {
            if (showScoreButton.getIsTouched()) {
                isShowScoreButtonPressed = true;
                showScoreButton.update();
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID);
            }
        }

        // Only the settings sound checks the stored sound setting; the play and score sounds do
        // not.
        if (settingButton.getIsTouched() ) {
            if (renderer.dataSource.getIsSoundOn())
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID);
            isSettingButtonPressed = true;
            touchEnabled = false;
            settingButton.update();
        }

    }

    @Override
    public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1f);

        bg.draw(renderer);
    }

    /**
     * Only finger releases are passed on, all with the same scaled point; the score area is tested
     * only when it exists.
     */
    @Override
    public void onTouchEvent(MotionEvent e) {
        if (touchEnabled) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                PointF scaledTouchLocation = renderer.getScaledTouchLocation(e.getX(), e.getY());

                if (e.getAction() == MotionEvent.ACTION_UP) {
                    playButton.onTouch(scaledTouchLocation);
                    settingButton.onTouch(scaledTouchLocation);
                    if (canShowScoreBoard)
                        showScoreButton.onTouch(scaledTouchLocation);
                }
            }
        }
    }

    /**
     * Frees the background, then unloads the start-screen texture bundle.
     */
    @Override
    public void destroy() {
        bg.destroy();
        BunchTextureLoader.unloadTextures(BunchTextureLoader.START_SCREEN_TEXTURES_PATH);
    }
}
