package com.peldedex.smashit.screens;

import android.view.MotionEvent;

import com.peldedex.smashit.GL2GameSurfaceRenderer;

/**
 * Base of every screen and popup that the renderer updates, draws and passes touches to.
 */
public abstract class Window {

    public abstract void update(float deltaTime);

    public abstract void draw(GL2GameSurfaceRenderer renderer);

    /**
     * A window that takes no touches, as the progress popup, keeps this empty body.
     */
    public void onTouchEvent(MotionEvent event) {
    }

    public abstract void destroy();

    /**
     * Reloads the window's textures after the GL context was recreated.
     */
    public abstract void refreshTexture();
}
