/*
 * Settings popup over a full-screen cover, with a close area, a privacy-policy link, a credits
 * entry and a sound on/off toggle. onTouchEvent forwards each finger release to all four controls.
 * The next update acts on whichever control reports a touch, plays the button sound if sound is
 * on, and resets that control. Close and credits raise public flags and clear enabled, and the
 * toggle writes its new state to the renderer's data source.
 */
package com.peldedex.smashit.screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.InvisibleButton;
import com.peldedex.smashit.component.screen.OnOffButton;

public class SettingPopupScreen extends Window {
    private static final String TAG = "SettingPopupScreen";
    private GL2GameSurfaceRenderer renderer;
    private InvisibleButton settingOffButton;
    private InvisibleButton privacyPolicyButton;
    private InvisibleButton creditButton;

    /**
     * Both flags are cleared at the start of every update, so the caller sees them true only for
     * the frame right after the touch.
     */
    public boolean isSettingOffButtonPressed = false;
    public boolean isCreditButtonPressed = false;
    private Background bg;
    private Background bgTransparent;
    /**
     * Gates onTouchEvent; set false once close or credits is chosen.
     */
    public boolean enabled = false;

    private OnOffButton soundButton;

    private void loadTexture() {
        BunchTextureLoader.loadTextures(BunchTextureLoader.SETTING_POPUP_TEXTURE_PATH);
    }

    /**
     * Reloads the popup bundle before the parts rebind their textures.
     */
    @Override
    public void refreshTexture() {
        loadTexture();
        soundButton.refreshTexture();
        bgTransparent.refreshTexture();
        bg.refreshTexture();
    }

    /**
     * Textures are loaded before the parts are built; the toggle starts from the stored sound
     * setting.
     */
    public SettingPopupScreen(GL2GameSurfaceRenderer renderer) {
        this.renderer = renderer;
        enabled = true;

        loadTexture();
        bgTransparent = new Background(renderer, new PointF(0,0), "img/common/transparent_cover.png", new PointF(0, 0), new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT));
        bg = new Background(renderer, new PointF(13,340), "img/setting_popup/setting_popup_bg.png", new PointF(512, 256), new PointF(512, 256));

        settingOffButton = new InvisibleButton(new PointF(447, 346), new PointF(70, 70));
        privacyPolicyButton = new InvisibleButton(new PointF(178, 481), new PointF(200, 45));
        creditButton = new InvisibleButton(new PointF(178, 531), new PointF(200, 45));

        soundButton = new OnOffButton(renderer, new PointF(298, 432),
                renderer.dataSource.getIsSoundOn(), "img/common/button_on.png", "img/common/button_off.png");
    }

    @Override
    public void update(float tpf) {
        isSettingOffButtonPressed = false;
        isCreditButtonPressed = false;

        // Opens the policy page in an external viewer through the renderer's context. A missing
        // viewer or a denied start is only logged, and the popup stays open.
        if (privacyPolicyButton.getIsTouched()) {
            if (renderer.dataSource.getIsSoundOn())
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, 1, false);
            privacyPolicyButton.update();
            Uri peldedex = Uri.parse("http://studio.example/privacy.html");
            Intent privacy = new Intent(Intent.ACTION_VIEW, peldedex);
            try {
                renderer.context.startActivity(privacy);
            }catch(SecurityException e) {
                Log.d(TAG, "SecurityException Error");
            }
            catch(ActivityNotFoundException e) {
                Log.d(TAG, "ActivityNotFoundException Error");
            }
        }

        if (creditButton.getIsTouched()) {
            if (renderer.dataSource.getIsSoundOn())
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, 1, false);
            isCreditButtonPressed = true;
            enabled = false;
            creditButton.update();
        }

        if (settingOffButton.getIsTouched()) {
            if (renderer.dataSource.getIsSoundOn())
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, 1, false);
            isSettingOffButtonPressed = true;
            enabled = false;
            settingOffButton.update();
        }

        // The toggle changes its own state when touched; here the state is only saved. The sound
        // check reads the old setting, so turning sound off still clicks and turning it on is
        // silent.
        if (soundButton.getIsStateChanged()) {
            if (renderer.dataSource.getIsSoundOn()) {
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, 1, false);
            }
            soundButton.update();
            if (soundButton.getIsOn()) {
                renderer.dataSource.setIsSoundOn(true);
            }
            else {
                renderer.dataSource.setIsSoundOn(false);
            }
        }
    }

    @Override
	public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1f);
        bgTransparent.draw(renderer);
        bg.draw(renderer);
        soundButton.draw(renderer);
    }

    /**
     * Only finger releases reach the controls, each given the same scaled point to test against
     * its own area.
     */
    @Override
    public void onTouchEvent(MotionEvent e) {
        if (enabled) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                PointF scaledTouchLocation = renderer.getScaledTouchLocation(e.getX(), e.getY());
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    settingOffButton.onTouch(scaledTouchLocation);
                    creditButton.onTouch(scaledTouchLocation);
                    Log.d(TAG, "playButtonPressed ");
                    privacyPolicyButton.onTouch(scaledTouchLocation);
                    soundButton.onTouchEvent(scaledTouchLocation);
                }
            }
        }
    }

    /**
     * The parts are nulled here, so the popup must not be drawn or refreshed afterwards.
     */
    @Override
    public void destroy() {
        bg.destroy();
        bg = null;
        bgTransparent.destroy();
        bgTransparent = null;
        soundButton.destroy();
        soundButton = null;
        BunchTextureLoader.unloadTextures(BunchTextureLoader.SETTING_POPUP_TEXTURE_PATH);
    }
}
