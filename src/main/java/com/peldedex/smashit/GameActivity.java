/*
 * Passes each lifecycle step, focus change, touch and back key straight to the renderer, which
 * keeps the game state, and gives that renderer a small bridge to the ads: banner visibility and
 * gravity, and the interstitial's load, show and loaded state. onCreate wires things in a set
 * order: assets, renderer, GL view, ads, then the layout.
 */
package com.peldedex.smashit;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.smashit.utils.TextureLoader;

import adstandin.BannerView;
import adstandin.InterstitialAd;

/**
 * The game's one activity: a full-screen OpenGL ES 2.0 view run by GL2GameSurfaceRenderer, with
 * the banner over it. The renderer calls the ad methods from the GL thread, so their view changes
 * go to the UI thread.
 */
public class GameActivity extends Activity {

    private GL2GameSurfaceRenderer renderer;
    private GLSurfaceView glSurfaceView;
    private BannerView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any texture is loaded, since TextureLoader opens assets through the
        // manager stored here.
        TextureLoader.setAssets(getAssets());
        renderer = new GL2GameSurfaceRenderer(this);

        // Tells the renderer the surface is going before GLSurfaceView's own handling releases it.
        glSurfaceView = new GLSurfaceView(this) {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                renderer.onSurfaceDestroyed();
                super.surfaceDestroyed(holder);
            }
        };
        // The client version has to be set before setRenderer, which starts the GL thread.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);

        adView = new BannerView(this);
        interstitialAd = new InterstitialAd(new InterstitialAd.Listener() {
            @Override
            public void onAdClosed() {
                // Hands control back to the renderer when a shown interstitial is dismissed.
                renderer.onInterstitialAdClosed();
            }
        });

        FrameLayout layout = new FrameLayout(this);
        layout.addView(glSurfaceView);
        // Added after the GL view so it is drawn on top of it, starting at the bottom centre.
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER));
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs onResume and onPause from the activity to restart and stop its GL
        // thread.
        glSurfaceView.onResume();
        renderer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
        renderer.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        renderer.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        renderer.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the renderer, and its result tells Android whether the event was
        // used.
        return renderer.onTouchEvent(event);
    }

    /**
     * The renderer decides what the back key does; the activity finishes only on its exit popup.
     */
    @Override
    public void onBackPressed() {
        renderer.onBackPressed();
    }

    public void showHideAdView(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
                adView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void changeAdPosition(final int gravity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current params are changed in place and set again so the layout is redone
                // with the new gravity, such as Gravity.TOP.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
                params.gravity = gravity;
                adView.setLayoutParams(params);
            }
        });
    }

    public boolean isInterstitialAdLoaded() {
        // Unlike the other ad methods, this reads the state directly on the calling thread.
        return interstitialAd.isLoaded();
    }

    /**
     * Only posts the load; the caller learns the result later through isInterstitialAdLoaded.
     */
    public void triggerInterstitialAdLoad() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.load();
            }
        });
    }

    /**
     * Posted to the UI thread; onAdClosed above reports when it is dismissed.
     */
    public void showInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        });
    }
}
