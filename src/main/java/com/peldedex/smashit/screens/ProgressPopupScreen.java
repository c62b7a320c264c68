/*
 * Shows a busy overlay: a full-screen cover image with a progress animation at (270, 480), which
 * update advances by the frame time. It takes no touch input. enabled turns true once construction
 * finishes, and destroy frees both parts and the popup's texture bundle.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.ProgressAnimation;

public class ProgressPopupScreen extends Window {
    private static final String TAG = "ProgressPopupScreen";
    private GL2GameSurfaceRenderer renderer;
    public boolean enabled = false;

    private Background trBackground;
    private ProgressAnimation prAni;

    private void loadTexture() {
        BunchTextureLoader.loadTextures(BunchTextureLoader.PROGRESS_POPUP_TEXTURES_PATH);
    }

    /**
     * Reloads the bundle before the cover and animation rebind their textures.
     */
    @Override
    public void refreshTexture() {
        loadTexture();
        trBackground.refreshTexture();
        prAni.refreshTexture();
    }

    public ProgressPopupScreen(GL2GameSurfaceRenderer renderer) {
        Log.d(TAG, "ProgressPopupScreen created");
        this.renderer = renderer;

        loadTexture();
        trBackground = new Background(renderer, new PointF(0,0), "img/common/transparent_cover.png", new PointF(1024, 1024), new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT));
        prAni = new ProgressAnimation(renderer, new PointF(270,480));
        enabled = true;
    }

    @Override
    public void update(float tpf) {
        prAni.update(tpf);
    }

    @Override
	public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1f);

        trBackground.draw(renderer);
        prAni.draw(renderer);
    }

    /**
     * The parts are destroyed before their texture bundle is unloaded.
     */
    @Override
    public void destroy() {
        trBackground.destroy();
        prAni.destroy();
        BunchTextureLoader.unloadTextures(BunchTextureLoader.PROGRESS_POPUP_TEXTURES_PATH);
    }
}
