/*
 * Runs the whole game as a GLSurfaceView renderer. It sets up one textured-quad shader and fits a
 * fixed 540x960 game area into whatever surface size it gets. Each frame it updates, then draws,
 * the current screen plus at most one popup layered over it. Activity lifecycle calls feed three
 * flags (resumed, focused, surface) that decide whether a frame may update, draw or both. Screens
 * and popups are plain objects created and destroyed by small helpers as the state machine in
 * update moves between them, and touches and back presses are routed to whichever are current.
 * Screen and popup changes also show, hide or move the host GameActivity's ad view, and game over
 * can be held back behind a full-screen ad.
 */
package com.peldedex.smashit;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.peldedex.smashit.data.DataSource;
import com.peldedex.smashit.screens.CreditScreen;
import com.peldedex.smashit.screens.ExitScreen;
import com.peldedex.smashit.screens.GameOverScreen;
import com.peldedex.smashit.screens.MessagePopupScreen;
import com.peldedex.smashit.screens.PauseScreen;
import com.peldedex.smashit.screens.PlayScreen;
import com.peldedex.smashit.screens.ProgressPopupScreen;
import com.peldedex.smashit.screens.SettingPopupScreen;
import com.peldedex.smashit.screens.StartScreen;
import com.peldedex.smashit.utils.TextureLoader;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer {

    /**
     * Target frame length in milliseconds. onDrawFrame sleeps off whatever part of it the frame
     * did not use, which caps the loop near 50 frames per second.
     */
    private static final int FRAME_PERIOD = 20;
    private static final int MAX_FPS = 50;
    private static final String TAG = "GL2GameSurfaceRenderer";
    /**
     * Logical size of the game area in game units. Everything is laid out in this space and scaled
     * to the real surface by changeRenderingSurface.
     */
    public static final int GAME_SCREEN_WIDTH = 540;
    public static final int GAME_SCREEN_HEIGHT = 960;
    /**
     * Width over height of the game area, 540/960 = 0.5625. It is compared with the surface's own
     * ratio to decide which side fills the surface.
     */
    private static final float GAME_AREA_RATIO = GAME_SCREEN_WIDTH/(float)GAME_SCREEN_HEIGHT;

    /**
     * Last surface size reported by onSurfaceChanged, in pixels, consumed later by
     * changeRenderingSurface.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    /**
     * Pixels per game unit, plus the pixel rectangle the game area occupies inside the surface
     * after fitting. getScaledTouchLocation reverses this mapping for touches.
     */
    private float projectionScale = 1.0f;
    private int projectedScreenX = 0;
    private int projectedScreenY = 0;
    private int projectedScreenWidth = GAME_SCREEN_WIDTH;
    private int projectedScreenHeight = GAME_SCREEN_HEIGHT;


    public float[] m_fIdentity = new float[16];
    public float[] m_fViewMatrix = new float[16];
    public float[] m_fProjMatrix = new float[16];
    public float[] m_fVPMatrix = new float[16];

    /**
     * Shader program handle and its attribute and uniform locations, looked up again each time
     * onSurfaceCreated builds the program for a new GL context.
     */
    public int iPosition, iTexCoords, iVPMatrix, iTexLoc,iAlpha, iProgId;

    /**
     * Wall-clock time of the previous updated frame, used to compute deltaTime.
     */
    private long lastFrameTime;

    /**
     * resumed, focused and surface mirror lifecycle events, and canUpdate and canDraw are derived
     * from them in calculateCanRender. paused marks that the next update must restart timing.
     * surfaceChanged defers the viewport setup to the next drawn frame.
     */
    private boolean resumed = false, focused = false, surface = false,
            canUpdate = false, canDraw = false, paused = true, surfaceChanged = false;
    /**
     * Set by onBackPressed and consumed by whichever screen or popup reacts to it in update.
     * update clears it at the end of every call, so an unhandled press does not carry over.
     */
    private boolean isDeviceBackButtonPressed = false;

    //Screens
    private static final int SCREEN_NOTHING_INDEX = 0;
    private static final int SCREEN_START_INDEX = 1;
    private static final int SCREEN_CREDIT_INDEX = 2;
    private static final int SCREEN_PLAY_INDEX = 3;
    private static final int SCREEN_GAMEOVER_INDEX = 4;
    /**
     * Current screen. SCREEN_NOTHING_INDEX makes the first update open the start screen.
     */
    private int screenIndex = SCREEN_NOTHING_INDEX;
    private StartScreen startScreen;
    private PlayScreen playScreen;
    private CreditScreen creditScreen;
    private PauseScreen pauseScreen;
    private GameOverScreen gameoverScreen;

    //Popups
    private static final int POPUP_NOTHING_INDEX = 0;
    private static final int POPUP_PAUSE_INDEX = 1;
    private static final int POPUP_PROGRESS_INDEX = 2;
    private static final int POPUP_MESSAGE_INDEX = 3;
    private static final int POPUP_EXIT_INDEX = 4;
    private static final int POPUP_SETTING_INDEX = 5;
    /**
     * Current popup, updated and drawn after the screen so it sits on top; POPUP_NOTHING_INDEX
     * means none. The screen keeps being updated underneath while a popup is shown.
     */
    private int popupIndex = POPUP_NOTHING_INDEX;
    private ProgressPopupScreen progressPopup;
    private MessagePopupScreen messagePopup;
    private ExitScreen exitScreen;
    private SettingPopupScreen settingPopupScreen;

    /**
     * Score of the last finished game, stored when the game-over screen is created.
     */
    public int score;
    public int graphicMsgID;

    //SoundManager
    public SoundManager soundManager;
    //Data Source support
    public DataSource dataSource;

    public Context context;

    /**
     * True from the moment a full-screen ad is requested at game over until its close is handled
     * in update. While it is set, a repeated game-over announcement is ignored.
     */
    boolean showingFullScreenAd = false;
    /**
     * Builds the data source first because the sound manager is given it, then loads both the
     * common and the play sound groups up front.
     */
    public  GL2GameSurfaceRenderer(Context context){
        this.context = context;
        dataSource = new DataSource(context);
        soundManager = new SoundManager(context, dataSource);
        soundManager.loadSounds(SoundManager.SOUND_GROUP_COMMON);
        soundManager.loadSounds(SoundManager.SOUND_GROUP_PLAY);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig eglConfig) {
        Log.d(TAG, "onSurfaceCreated!");
        // Set the background frame color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        // LEQUAL lets a sprite at the same depth as one already drawn still pass, so equal-depth
        // sprites simply paint in draw order.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colour is added unscaled, which matches the fragment shader multiplying colour
        // and alpha alike by a_alpha (premultiplied-alpha blending).
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        // Initialize View Matrix
        Matrix.setLookAtM(m_fViewMatrix, 0, 0.0f, GAME_SCREEN_HEIGHT, -5.0f,
                0.0f, GAME_SCREEN_HEIGHT, 0.0f, 0.0f, -1.0f, 0.0f);

        // Initialize the shader and program object
        String vShader = "attribute vec4 a_position;"
                + "attribute vec2 a_texCoords;"
                + "uniform mat4 u_VPMatrix;"
                + "varying vec2 v_texCoords;"
                + "void main(){"
                + "gl_Position = u_VPMatrix * a_position;"
                + "v_texCoords = a_texCoords;" + "}";
        // Fragment colour is the texel scaled by the a_alpha uniform, so one program draws every
        // sprite and can fade it by changing a single float.
        String fShader = "precision mediump float;"
                + "varying vec2 v_texCoords;" + "uniform sampler2D u_texId;"
                + "uniform float a_alpha;" + "void main(){"
                + "gl_FragColor = texture2D(u_texId, v_texCoords) * a_alpha;"
                + "}";
        // OpenGLUtils.LoadProgram builds the program from the two sources, and the locations below
        // are looked up against the handle it returns.
        iProgId = OpenGLUtils.LoadProgram(vShader, fShader);

        // Get the location of variables inside the shader.
        iPosition = GLES20.glGetAttribLocation(iProgId, "a_position");
        iTexCoords = GLES20.glGetAttribLocation(iProgId, "a_texCoords");
        iTexLoc = GLES20.glGetUniformLocation(iProgId, "u_texId");
        iVPMatrix = GLES20.glGetUniformLocation(iProgId, "u_VPMatrix");
        iAlpha = GLES20.glGetUniformLocation(iProgId, "a_alpha");

        // Enable the shader program
        GLES20.glUseProgram(iProgId);
        // Both attribute arrays are enabled once here, for the lifetime of this program, rather
        // than per draw call.
        GLES20.glEnableVertexAttribArray(iPosition);
        GLES20.glEnableVertexAttribArray(iTexCoords);

        // A newly created GL context holds none of the previous texture objects, so the loader
        // cache is emptied and the textures are loaded again. refreshTextures also lets screens
        // that outlived the old context reload theirs.
        TextureLoader.clear();
        refreshTextures();

        // Marks the surface usable; until this is set, calculateCanRender keeps both update and
        // draw off.
        surface = true;
        calculateCanRender();
    }

    /**
     * Only records the new size. The viewport and projection are recomputed at the next drawn
     * frame through the surfaceChanged flag.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int surfaceWidth, int surfaceHeight) {
        Log.d(TAG, "onSurfaceChanged");
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        surfaceChanged = true;
    }

    /**
     * Mirrors the activity being resumed. Resuming alone is enough to draw, but updates also need
     * window focus.
     */
    public void onResume() {
        Log.d(TAG, "onSurfaceResumed");
        resumed = true;
        calculateCanRender();
    }

    /**
     * Losing focus stops updates, which also marks the loop paused, and lowers the background
     * music while drawing continues.
     */
    public void onWindowFocusChanged(boolean isFocused) {
        Log.d(TAG, "onWindowFocusChanged : " + isFocused);
        this.focused = isFocused;
        calculateCanRender();
        if(!isFocused){
            Log.d(TAG, "focus goes out");

            soundManager.reduceBGSoundVolume();
        }
    }

    /**
     * Stops both update and draw and pauses the background music.
     */
    public void onPause() {
        Log.d(TAG, "onSurfacePaused");
        resumed = false;
        calculateCanRender();

        soundManager.pauseBGSound();
    }

    /**
     * Not part of GLSurfaceView.Renderer, so it runs only when called explicitly. Update and draw
     * then stay off until onSurfaceCreated runs again.
     */
    public void onSurfaceDestroyed() {
        Log.d(TAG, "onSurfaceDestroyed");
        surface = false;
        calculateCanRender();
    }


    /**
     * Fits the 540x960 area into the surface without distortion, centred with bars of clear colour
     * on the spare side. Example: a 1080x2400 surface has ratio 0.45 < 0.5625, so scale = 1080/540
     * = 2.0, height 1920 and Y offset (2400 - 1920)/2 = 240. A 1200x1600 surface has ratio 0.75,
     * so scale = 1600/960 ≈ 1.667, width 900 and X offset (1200 - 900)/2 = 150.
     */
    private void changeRenderingSurface() {

        // The surface is at least as wide, relative to its height, as the game area, so height is
        // the limiting side.
        if (surfaceWidth / (float) surfaceHeight >= GAME_AREA_RATIO) {
            projectionScale = surfaceHeight / (float) GAME_SCREEN_HEIGHT;
        } else {
            projectionScale = surfaceWidth / (float) GAME_SCREEN_WIDTH;
        }

        projectedScreenWidth = (int) (GAME_SCREEN_WIDTH * projectionScale);
        projectedScreenX = (int) ((surfaceWidth - GAME_SCREEN_WIDTH
                * projectionScale) / 2);

        projectedScreenHeight = (int) (GAME_SCREEN_HEIGHT * projectionScale);
        projectedScreenY = (int) ((surfaceHeight - GAME_SCREEN_HEIGHT
                * projectionScale) / 2);

        // The viewport maps the projection's 0..540 by 0..960 range onto the centred pixel
        // rectangle.
        GLES20.glViewport(projectedScreenX, projectedScreenY,
                projectedScreenWidth, projectedScreenHeight);
        GLES20.glScissor(projectedScreenX, projectedScreenY,
                projectedScreenWidth, projectedScreenHeight);

        // Orthographic projection in game units with depth range 0..6. The view matrix from
        // onSurfaceCreated flips Y so game Y grows downward like touch Y, and it puts world z = 0
        // at distance 5, inside that range.
        Matrix.orthoM(m_fProjMatrix, 0, 0, GAME_SCREEN_WIDTH, 0,
                GAME_SCREEN_HEIGHT, 0, 6);
    }

    /**
     * Updating needs resumed, focused and a surface, while drawing needs only resumed and a
     * surface, so an unfocused window keeps drawing a frozen state. Whenever updates stop, paused
     * is set so the next update starts from a zero delta.
     */
    private void calculateCanRender() {
        canUpdate = (resumed && focused && surface);
        canDraw = (resumed && surface);
        if (!canUpdate) {
            paused = true;
        }
    }

    /**
     * Runs once per frame on the GL thread. It updates if allowed, applies any pending resize,
     * draws, then sleeps to fill out FRAME_PERIOD.
     */
    @Override
    public void onDrawFrame(GL10 unused) {
        long time = System.currentTimeMillis();
        float deltaTime;

        // Game Loop
        if (canUpdate) {
            // After a pause lastFrameTime is stale, so it is reset to now. The first update then
            // gets deltaTime 0 instead of one huge step covering the whole pause.
            if (paused) {
                lastFrameTime = time;
            }
            // Milliseconds to seconds; two frames 20 ms apart give 0.02.
            deltaTime = (time - lastFrameTime) / 1000.0f;
            update(deltaTime);
            lastFrameTime = time;
            paused = false;
        }

        if (canDraw) {
            // The resize is applied here, just before drawing, and only when drawing is allowed.
            if (surfaceChanged) {
                surfaceChanged = false;
                changeRenderingSurface();
            }

            draw();

        }

        // This statement checks how much time we should get ahead with drawing
        // or if our game is lagging
        time = (System.currentTimeMillis() - time);
        // Remaining budget for the frame. A frame that took 7 ms sleeps 13 ms, while one that took
        // 25 ms gives -5 and does not sleep.
        time = FRAME_PERIOD - time;

        if (time > 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                // assume that this won't affect our game
            }
        }
    }

/**
 * Set by onInterstitialAdClosed and consumed by the next update on the GL thread. That update
 * finishes the game-over transition that was held back while the ad was showing.
 */
private boolean isInterstitialAdJustClosed =false;

    public void onInterstitialAdClosed() {
        isInterstitialAdJustClosed = true;
        Log.d(TAG,"onInterstitialAdClosed");
    }

    /**
     * Advances the current screen, then the current popup, and acts on the flags they raised since
     * the last frame. It switches indexes and creates or destroys screens and popups accordingly.
     */
    private void update(float deltaTime) {
        // The ad has just closed. A pause popup opened in the meantime is dropped, the game-over
        // screen built when the game ended is shown, and only now is the play screen that stayed
        // underneath during the ad destroyed.
        if(isInterstitialAdJustClosed){
            isInterstitialAdJustClosed = false;
            showingFullScreenAd = false;
            if(popupIndex == POPUP_PAUSE_INDEX){
                showPopup(POPUP_NOTHING_INDEX);
                destroyPauseScreen();
            }

            showGameOverScreen();
            playScreen.touchEnabled = false;
            destroyPlayScreen();
            gameoverScreen.playSound();
        }

        // update the screens
        switch (screenIndex) {
            // The first update after construction opens the start screen.
            case SCREEN_NOTHING_INDEX:
                showScreen(SCREEN_START_INDEX);
                createStart(false);
                break;
            case SCREEN_START_INDEX:
                startScreen.update(deltaTime);
                if (startScreen.isPlayButtonTouched) {
                    startScreen.isPlayButtonTouched = false;

                   // The first play ever records that fact and opens the play screen with its help
                   // shown.
                   if (!dataSource.getIsPlayedBefore()) {
                        dataSource.setIsPlayedBefore(true);
                        showScreen(SCREEN_PLAY_INDEX);
                        createPlayScreen();
                        playScreen.toShowHelp = true;
                    } else {
                        startScreen.isPlayButtonTouched = false;
                        showScreen(SCREEN_PLAY_INDEX);
                        createPlayScreen();
                    }
                    destroyStartScreen();
                }
                else if (startScreen.isSettingButtonPressed) {
                    showPopup(POPUP_SETTING_INDEX);
                    createSettingPopupScreen();
                    if(startScreen.touchEnabled){
                        startScreen.touchEnabled = false;
                    }
                }
                else if (startScreen.isMoreGamesButtonTouched) {
                    startScreen.isMoreGamesButtonTouched = false;
                    destroyStartScreen();
                    showScreen(SCREEN_CREDIT_INDEX);
                    createCreditScreen();
                }
                else if (!startScreen.isShowScoreButtonPressed && startScreen.touchEnabled
                        && isDeviceBackButtonPressed) {
                    isDeviceBackButtonPressed = false;
                    showPopup(POPUP_EXIT_INDEX);
                    createExitPopupScreen();
                }
                break;
            case SCREEN_CREDIT_INDEX:
                creditScreen.update(deltaTime);
                if (creditScreen.isBackButtonTouched || isDeviceBackButtonPressed) {
                    isDeviceBackButtonPressed = false;
                    creditScreen.isBackButtonTouched = false;
                    destroyCreditScreen();
                    showScreen(SCREEN_START_INDEX);
                    createStart(false);
                }
                break;

            case SCREEN_PLAY_INDEX:

                // This is the first update since updates were stopped, so the play screen is told
                // to pause before it advances.
                if (paused) {
                    playScreen.pause();
                }
                playScreen.update(deltaTime);
                // Progress is saved on every play frame.
                dataSource.saveStatus();
                // On game over the game-over screen is built at once. It is shown and the play
                // screen destroyed either right here or, if a full-screen ad is shown first, when
                // onInterstitialAdClosed is handled.
                if(playScreen.isGameOverAnnounced) {
                    playScreen.isGameOverAnnounced = false;
                    if(!showingFullScreenAd){
                        playScreen.isGameOver = false;
                        createGameoverScreen(playScreen.score,playScreen.gameOverCause,false);

                        if(canShowFullScreenAd()){
                            showingFullScreenAd = true;
                            showFullScreenAd();
                        }else {
                            gameoverScreen.playSound();
                            showGameOverScreen();
                            destroyPlayScreen();
                        }
                    }
                }
                else if ((playScreen.isPauseButtonPressed || playScreen.paused)
                        && popupIndex == POPUP_NOTHING_INDEX && !playScreen.isGameOver) {
                    playScreen.isPauseButtonPressed = false;
                    showPopup(POPUP_PAUSE_INDEX);
                    createPausePopupScreen();
                } else if (playScreen.touchEnabled && isDeviceBackButtonPressed
                        && !playScreen.isGameOver) {
                    isDeviceBackButtonPressed = false;
                    playScreen.paused = true;
                    showPopup(POPUP_PAUSE_INDEX);
                    createPausePopupScreen();
                }
                break;

            case SCREEN_GAMEOVER_INDEX:
                if (gameoverScreen != null) {
                    gameoverScreen.update(deltaTime);
                    if (gameoverScreen.isPlayButtonTouched) {
                        gameoverScreen.isPlayButtonTouched = false;
                        showScreen(SCREEN_PLAY_INDEX);
                        createPlayScreen();
                        destroyGameoverScreen();
                    } else if (gameoverScreen.isHomeButtonTouched) {
                        destroyGameoverScreen();
                        showScreen(SCREEN_START_INDEX);
                        createStart(false);
                    } else if (gameoverScreen.isSubmitButtonTouched) {
                        Log.d(TAG, "isSubmitButtonClicked");
                    } else if (gameoverScreen.isHighScoreButtonTouched) {
                        Log.d(TAG, "isHighScoreButtonClicked");
                    } else if(gameoverScreen.enabled && isDeviceBackButtonPressed){
                        gameoverScreen.enabled = true;
                        isDeviceBackButtonPressed = false;
                    }
                }
                break;
        }

        // update the popups
        switch (popupIndex) {
            case POPUP_PROGRESS_INDEX:
                if (progressPopup != null) {
                    progressPopup.update(deltaTime);
                }
                break;
            case POPUP_MESSAGE_INDEX:
                if (messagePopup != null) {
                    messagePopup.update(deltaTime);
                }
                if (messagePopup.isOkButtonClicked) {
                    destroyMessagePopup();
                    showPopup(POPUP_NOTHING_INDEX);
                    if (gameoverScreen != null) {
                        gameoverScreen.enabled = true;
                    }
                }
                break;
            // While the pause popup is open, the play screen's touches are switched off every
            // frame. Resuming by button or back re-enables them and clears playScreen.paused.
            // Quitting tears down both the popup and the play screen and returns to the start
            // screen.
            case POPUP_PAUSE_INDEX:
                pauseScreen.update(deltaTime);
                playScreen.touchEnabled = false;
                if (pauseScreen.isPlayButtonTouched) {
                    pauseScreen.isPlayButtonTouched = false;
                    showPopup(POPUP_NOTHING_INDEX);
                    playScreen.touchEnabled = true;
                    playScreen.paused = false;
                    destroyPauseScreen();
                } else if (pauseScreen.isQuitButtonTouched) {
                    pauseScreen.isQuitButtonTouched = false;
                    showPopup(POPUP_NOTHING_INDEX);
                    destroyPauseScreen();
                    destroyPlayScreen();
                    showScreen(SCREEN_START_INDEX);
                    createStart(false);
                } else if(pauseScreen.touchEnabled && isDeviceBackButtonPressed){
                    isDeviceBackButtonPressed = false;
                    playScreen.paused = false;
                    playScreen.touchEnabled = true;
                    showPopup(POPUP_NOTHING_INDEX);
                    destroyPauseScreen();
                }
                break;
            // The start screen stays untouchable while the exit popup is up. Yes finishes the
            // activity; no closes the popup and re-enables the start screen.
            case  POPUP_EXIT_INDEX:
                exitScreen.update(deltaTime);
                if(startScreen != null){
                    startScreen.touchEnabled = false;
                }

                if(exitScreen.isYesButtonTouched){
                    showPopup(POPUP_NOTHING_INDEX);
                    exitGame();

                }else if(exitScreen.isNoButtonTouched){

                    showPopup(POPUP_NOTHING_INDEX);
                    startScreen.touchEnabled = true;
                    destroyExitScreen();

                }
                break;
            // Back closes settings and returns touch to the start screen. The credit button
            // replaces the start screen with the credit screen.
            case  POPUP_SETTING_INDEX:
                if (settingPopupScreen != null) {
                    settingPopupScreen.update(deltaTime);
                }

                if(settingPopupScreen.enabled && isDeviceBackButtonPressed){
                    settingPopupScreen.enabled = false;
                    isDeviceBackButtonPressed = false;
                    destroySettingPopupScreen();
                    showPopup(POPUP_NOTHING_INDEX);
                    startScreen.touchEnabled = true;
                }
                else if(settingPopupScreen.isSettingOffButtonPressed){
                    destroySettingPopupScreen();
                    showPopup(POPUP_NOTHING_INDEX);
                    if(settingPopupScreen == null) {
                        startScreen.touchEnabled = true;
                    }
                }
                else if(settingPopupScreen.isCreditButtonPressed){
                    showPopup(POPUP_NOTHING_INDEX);
                    destroyStartScreen();
                    destroySettingPopupScreen();
                    showScreen(SCREEN_CREDIT_INDEX);
                    createCreditScreen();
                }
                break;
        }
        // Any back press not consumed above is dropped here, so it never reaches a later screen.
        isDeviceBackButtonPressed = false;
    }

    /**
     * Reloads the shared common textures and asks each existing screen and popup to reload its
     * own, for use right after a new GL context is created.
     */
    private void refreshTextures(){
        BunchTextureLoader.loadTextures(BunchTextureLoader.COMMON_TEXTURES_PATH);
        if (startScreen != null) {
            startScreen.refreshTexture();
        }
        if (playScreen != null) {
            playScreen.refreshTexture();
        }
        if (pauseScreen != null) {
            pauseScreen.refreshTexture();
        }
        if (exitScreen != null) {
            exitScreen.refreshTexture();
        }
        if (gameoverScreen != null) {
            gameoverScreen.refreshTexture();
        }
        if (settingPopupScreen != null) {
            settingPopupScreen.refreshTexture();
        }
        if (creditScreen != null) {
            creditScreen.refreshTexture();
        }
        if (progressPopup != null) {
            progressPopup.refreshTexture();
        }
        if (messagePopup != null) {
            messagePopup.refreshTexture();
        }
    }

    /**
     * Create helpers build a screen or popup bound to this renderer. Destroy helpers call its
     * destroy and null the field, and callers pair them with an index change so update and draw
     * stop reaching it.
     */
    private void createStart(boolean playAnimation) {
        startScreen = new StartScreen(this, playAnimation);
    }

    private void destroyStartScreen() {
        startScreen.destroy();
        startScreen = null;
    }

    private void createSettingPopupScreen(){
        settingPopupScreen = new SettingPopupScreen(this);
    }
    /**
     * Several destroy helpers also hide the activity's ad view, undoing the show that showPopup or
     * showScreen performed.
     */
    private void destroySettingPopupScreen(){
        settingPopupScreen.destroy();
        settingPopupScreen = null;
        ((GameActivity) context).showHideAdView(false);
    }

    private void createPlayScreen() {
        playScreen = new PlayScreen(this);
    }

    private void destroyPlayScreen() {
        playScreen.destroy();
        playScreen = null;
        ((GameActivity) context).showHideAdView(false);
    }

    private void createCreditScreen() {
        creditScreen = new CreditScreen(this);
    }

    private void destroyCreditScreen() {
        creditScreen.destroy();
        creditScreen = null;
    }

    private void createPausePopupScreen() {
        pauseScreen = new PauseScreen(this);
    }

    private void destroyPauseScreen() {
    	pauseScreen.destroy();
        pauseScreen = null;
        ((GameActivity) context).showHideAdView(false);
    }

    /**
     * Keeps the score on the renderer as well as passing it to the screen.
     */
    private void createGameoverScreen(int score, int gameOverCause, boolean playAnimation) {
        gameoverScreen = new GameOverScreen(this, score, gameOverCause, playAnimation);
        this.score = score;
        graphicMsgID = graphicMsgID;
    }

    private void destroyGameoverScreen() {
    	gameoverScreen.destroy();
        gameoverScreen = null;
    }
    private void showGameOverScreen(){

        showScreen(SCREEN_GAMEOVER_INDEX);
    }

    private void createExitPopupScreen(){
        exitScreen = new ExitScreen(this);
    }
    private void destroyExitScreen(){
        exitScreen.destroy();
        exitScreen =null;
        ((GameActivity) context).showHideAdView(false);
    }
    private void createProgressPopup() {
        progressPopup = new ProgressPopupScreen(this);
    }

    private void destroyProgressPopup() {
        progressPopup.destroy();
        progressPopup = null;
    }

    private void createMessagePopup(String message) {
        messagePopup = new MessagePopupScreen(this, message);
    }

    private void destroyMessagePopup() {
        messagePopup.destroy();
        messagePopup = null;
        ((GameActivity) context).showHideAdView(false);
    }

    /**
     * Records the screen and sets the ad view for it. The ad is shown only on the credit screen
     * and hidden on start, play and game-over; it is moved to bottom centre on every screen except
     * play.
     */
    private void showScreen(int screenIndex) {
        this.screenIndex = screenIndex;
        switch (screenIndex){
            case SCREEN_PLAY_INDEX:
                ((GameActivity) context).showHideAdView(false);
                break;
            case SCREEN_GAMEOVER_INDEX:
                ((GameActivity) context).showHideAdView(false);
                ((GameActivity) context).changeAdPosition(Gravity.BOTTOM|Gravity.CENTER);
                break;
            case SCREEN_CREDIT_INDEX:
                ((GameActivity) context).showHideAdView(true);
                ((GameActivity) context).changeAdPosition(Gravity.BOTTOM|Gravity.CENTER);
                break;
            case SCREEN_START_INDEX:
                ((GameActivity) context).showHideAdView(false);
                ((GameActivity) context).changeAdPosition(Gravity.BOTTOM|Gravity.CENTER);
                break;
        }
    }

    /**
     * Records the popup. The message, exit, pause and setting popups show the ad at top centre,
     * while none and progress leave the ad as it is.
     */
    private void showPopup(int popupIndex) {
        this.popupIndex = popupIndex;
        switch (popupIndex){
            case POPUP_MESSAGE_INDEX:
                ((GameActivity) context).showHideAdView(true);
                ((GameActivity) context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
                break;
            case POPUP_EXIT_INDEX:
                ((GameActivity) context).showHideAdView(true);
                ((GameActivity) context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
                break;
            case POPUP_PAUSE_INDEX:
                ((GameActivity) context).showHideAdView(true);
                ((GameActivity) context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
                break;
            case POPUP_SETTING_INDEX:
                ((GameActivity) context).showHideAdView(true);
                ((GameActivity) context).changeAdPosition(Gravity.TOP|Gravity.CENTER);
                break;
        }
    }

    /**
     * Clears colour and depth, draws the current screen, then draws the popup over it. A nothing
     * index in either switch draws nothing for that layer.
     */
    private void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);

        // draw the screen
        switch (screenIndex) {
            case SCREEN_START_INDEX:
                startScreen.draw(this);
                break;
            case SCREEN_CREDIT_INDEX:
                creditScreen.draw(this);
                break;
            case SCREEN_PLAY_INDEX:
                playScreen.draw(this);
                break;

            case SCREEN_GAMEOVER_INDEX:
                gameoverScreen.draw(this);
                break;
        }

        // draw the popups
        switch (popupIndex) {
            case POPUP_PROGRESS_INDEX:
                progressPopup.draw(this);
                break;
            case POPUP_MESSAGE_INDEX:
                messagePopup.draw(this);
                break;
            case POPUP_PAUSE_INDEX:
                pauseScreen.draw(this);
                break;
            case  POPUP_EXIT_INDEX:
                exitScreen.draw(this);
                break;
            case POPUP_SETTING_INDEX:
                if (settingPopupScreen != null) {
                    settingPopupScreen.draw(this);
                }
                break;
        }
    }

    /**
     * Passes each touch to the current screen and then to the current popup, each of which decides
     * whether to react. It always reports the event as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (screenIndex) {
            case SCREEN_START_INDEX:
                if (startScreen != null) {
                    startScreen.onTouchEvent(event);
                }
                break;
            case SCREEN_CREDIT_INDEX:
                if (creditScreen != null) {
                    creditScreen.onTouchEvent(event);
                }
            case SCREEN_PLAY_INDEX:
                if (playScreen != null) {
                    playScreen.onTouchEvent(event);
                }
                break;
            case SCREEN_GAMEOVER_INDEX:
                if (gameoverScreen != null) {
                    gameoverScreen.onTouchEvent(event);
                }
                break;
        }

        // call onTouch Event for popups
        switch (popupIndex) {
            case POPUP_PROGRESS_INDEX:
                break;
            case POPUP_MESSAGE_INDEX:
                if (messagePopup != null) {
                    messagePopup.onTouchEvent(event);
                }
                break;
            case POPUP_PAUSE_INDEX:
                if (pauseScreen != null) {
                    pauseScreen.onTouchEvent(event);
                }
                break;
            case POPUP_EXIT_INDEX:
                if (exitScreen != null) {
                    exitScreen.onTouchEvent(event);
                }
                break;
            case POPUP_SETTING_INDEX:
                if (settingPopupScreen != null) {
                    settingPopupScreen.onTouchEvent(event);
                }
                break;
        }
        return true;
    }

    /**
     * Converts a surface pixel to game units by removing the fitting offset and dividing by the
     * scale. With scale 2.0 and offsets (0, 240), a touch at (540, 1200) gives (270, 480), the
     * centre of the game area.
     */
    public PointF getScaledTouchLocation(float x, float y) {
        return new PointF((x - projectedScreenX) / projectionScale,
                (y - projectedScreenY) / projectionScale);
    }

    /**
     * Only raises a flag; the next update on the GL thread decides what back means for the current
     * screen or popup. It also plays the button sound if sound is on.
     */
    public void onBackPressed(){
        isDeviceBackButtonPressed = true;
        if(dataSource.getIsSoundOn()) {
            soundManager.playSound(soundManager.buttonSoundID);
        }
    }

    public void onNetConnected() {
    }

    private void exitGame(){

        ((GameActivity) context).finish();
    }


    /**
     * A full-screen ad may show only if one is loaded and more than 40 seconds (40 * 1000 ms) have
     * passed since the last one. Because the timestamp starts at construction, none shows in the
     * first 40 seconds. If no ad is loaded, a load is requested and this game over proceeds
     * without one.
     */
    private boolean canShowFullScreenAd(){
        Long timeNow =  new Date().getTime();

        if(((GameActivity)context).isInterstitialAdLoaded()){
            if ((timeNow - lastTimeOfFullScreenAd) > (40 * 1000)) {
                return true;
            }
        }else {
            ((GameActivity)context).triggerInterstitialAdLoad();
        }

        return false;
    }

    private Long lastTimeOfFullScreenAd = new Date().getTime();

    /**
     * Stamps the time before asking the activity to show the ad, so the 40-second gap counts from
     * this request.
     */
    private void showFullScreenAd(){
        Log.d(TAG,"showFullScreenAd");
        lastTimeOfFullScreenAd = new Date().getTime();
        ((GameActivity)context).showInterstitial();
    }




    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Releases the play sound group that the constructor loaded.
     */
    public void onDestroy() {
        soundManager.unloadSounds(SoundManager.SOUND_GROUP_PLAY);
    }
}
