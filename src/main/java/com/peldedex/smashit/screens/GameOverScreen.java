/*
 * Game-over screen that shows the final score counting up, a message chosen by the game-over
 * cause, and invisible hit areas for play and home. Submit and high-score areas are added when
 * score submission is allowed. The constructor loads the texture bundle, builds the background and
 * buttons through createBg, and starts the score animator toward the final score. Each update
 * turns a registered touch into a public flag, plays the button sound and clears enabled. It also
 * stops the counting sound once the animator finishes, and touches are ignored until then.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.screen.GraphicMsgGameOver;
import com.peldedex.smashit.component.screen.GraphicScoreText;
import com.peldedex.smashit.component.screen.InvisibleButton;
import com.peldedex.smashit.utils.DecoratedCharacterView;
import com.peldedex.smashit.utils.DecoratedCharacterViewAnimator;

public class GameOverScreen extends Window {

    private static final String TAG = "gameOverScreen";



    private GL2GameSurfaceRenderer renderer;
    private String texturePath;
    private Background bg;
    private DecoratedCharacterView scoreBoard;
    private DecoratedCharacterViewAnimator scoreAnimator;

    private InvisibleButton playButton;            //Play again
    private InvisibleButton submitButton;          //Submit score
    private InvisibleButton highScoreButton;       //Highscore
    private InvisibleButton homeButton;            //Home


    public boolean isPlayButtonTouched = false;
    public boolean isSubmitButtonTouched = false;
    public boolean isHighScoreButtonTouched = false;
    public boolean isHomeButtonTouched = false;

    private int score = 0;
    private int scoreSoundId = 0;

    public boolean enabled = false;

    private float spriteScoreWidth;

    private boolean canSubmitScore;


    private GraphicScoreText scoreTxt; //Graphic Text  'Score'
    private GraphicMsgGameOver grapMsg;  //Graphic Msg 'OUT_OF_TIME' , 'OUT_OF_SHOT'

    public GameOverScreen(GL2GameSurfaceRenderer renderer ,int score, int gameOverType , boolean canSubmitScore) {
        super();

        this.renderer = renderer;

        this.score = score;
        this.canSubmitScore = canSubmitScore;

        loadTexture();

        createBg();


        //Create scoreboard for game over
        scoreBoard = new DecoratedCharacterView(280 , 425 , "0", "0123456789" , "img/common/number_sprite_gameover.png" , 512f ,64.0f ,40f,50f ,DecoratedCharacterView.ALIGN_LEFT,DecoratedCharacterView.ALIGN_TOP);
        // The animator starts at 0 and is given the final score, so the board counts up from 0
        // instead of showing the score at once.
        scoreAnimator = new DecoratedCharacterViewAnimator(scoreBoard, 0);
        scoreAnimator.setValue(score);


        //Create Graphic Text  'Score'
        scoreTxt = new GraphicScoreText(renderer, new PointF(80, 425), "img/game_over_screen/score.png");
        // Centres the label and digits together: total width is the label width, plus 40 per
        // digit, plus a 10 gap. For score 1234 the digits take 4 * 40 = 160, so x =
        // (GAME_SCREEN_WIDTH - (label width + 170)) / 2.
        scoreTxt.setX((GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH - ( scoreTxt.width +  (score+"").length()* 40  + 10)) / 2);

        // The board starts 10 past the label's right edge, matching the 10 gap used in the
        // centring sum.
        scoreBoard.setX(scoreTxt.position.x + scoreTxt.width + 10);



        // Any cause other than GAME_OVER_CAUSE_OUT_OF_SHOT, including unknown values, shows the
        // out-of-time message.
        String msgImagePath = (gameOverType == PlayScreen.GAME_OVER_CAUSE_OUT_OF_SHOT) ?  "img/game_over_screen/out_of_shot.png" :  "img/game_over_screen/out_of_time.png";

        grapMsg = new GraphicMsgGameOver(renderer,msgImagePath);

        enabled = true;

    }

    /**
     * A score of 5 or less plays no counting sound and leaves scoreSoundId at 0, which
     * stopScoreAnimatingSound treats as nothing to stop. The call passes true where button clicks
     * pass false. The returned id is kept so the sound can be stopped later.
     */
    public void playSound(){
        if(score>5)scoreSoundId = renderer.soundManager.playSound(renderer.soundManager.scoreCountSoundID , 1.0f, true);
    }

    private void loadTexture() {

        BunchTextureLoader.loadTextures( BunchTextureLoader.GAME_OVER_SCREEN_TEXTURES_PATH);

    }

    public void refreshTexture() {

        loadTexture();

        bg.refreshTexture();

        scoreTxt.refreshTexture();

        grapMsg.refreshTexture();

        scoreBoard.refreshTexture();


    }

    /**
     * Rebuilds the background and hit areas only when the value changes; passing the current value
     * does nothing.
     */
    public void setCanSubmitScore(boolean v){

        if(v != canSubmitScore) {
            this.canSubmitScore = v;
            createBg(); //recreate the background and Buttons
        }
    }

    /**
     * Submit and high-score areas exist only after a call with canSubmitScore true, and update and
     * onTouchEvent only use them under the same check. Play and home are recreated on every call,
     * which drops any touch they had registered.
     */
    private void createBg(){

        if(canSubmitScore){
            texturePath = "img/game_over_screen/game_over_screen_signed_bg.png";
            submitButton = new InvisibleButton(new PointF(422, 844), new PointF(90, 90));
            highScoreButton = new InvisibleButton(new PointF(35, 844), new PointF(90, 90));
        }else{
            texturePath = "img/game_over_screen/game_over_screen_bg.png";
        }

        bg = new Background(renderer,
                new PointF(0, 0),
                this.texturePath,
                new PointF(1024, 1024),
                new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT)
        );


        playButton = new InvisibleButton(
                new PointF(211, 683), new PointF(120, 120)
        );


        homeButton = new InvisibleButton(new PointF(229, 843), new PointF(90, 90));



    }

    /**
     * isPlayButtonTouched is not reset here, so once set it stays true; the other three flags last
     * one update.
     */
    public void update(float deltaTime) {

        isSubmitButtonTouched = false;
        isHighScoreButtonTouched = false;
        isHomeButtonTouched = false;

        if (playButton.isTouched) {
            playButton.isTouched = false;
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
            isPlayButtonTouched = true;
            enabled = false;
        }else if (homeButton.getIsTouched()) {
            isHomeButtonTouched = true;
            enabled = false;
            homeButton.update();
            renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
        }

        if(canSubmitScore) {
            if (submitButton.isTouched) {
                submitButton.isTouched = false;
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
                isSubmitButtonTouched = true;
                enabled = false;
            } else if (highScoreButton.isTouched) {
                Log.d(TAG,"Touch");
                highScoreButton.isTouched = false;
                renderer.soundManager.playSound(renderer.soundManager.buttonSoundID , 1.0f, false);
                isHighScoreButtonTouched = true;
                enabled = false;
            }
        }

        // The check runs before scoreAnimator.update, so the sound stops on the update after the
        // animation has finished.
        if(!scoreAnimator.isAnimating){
            stopScoreAnimatingSound();
        }
        scoreAnimator.update();
    }

    private void stopScoreAnimatingSound(){
        if(scoreSoundId!=0){
            renderer.soundManager.stopSound(scoreSoundId);
            scoreSoundId = 0;
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1);
        bg.draw(renderer);

        scoreBoard.draw(renderer);

        grapMsg.draw(renderer);

        scoreTxt.draw(renderer);

    }

    public void onTouchEvent(MotionEvent event) {

        // No button can be touched while the score is still counting up.
        if (enabled && !scoreAnimator.isAnimating) {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                PointF scaledTouchLocation = renderer.getScaledTouchLocation(event.getX(), event.getY());

                playButton.onTouch(scaledTouchLocation);
                homeButton.onTouch(scaledTouchLocation);

                if(canSubmitScore){
                    submitButton.onTouch(scaledTouchLocation);
                    highScoreButton.onTouch(scaledTouchLocation);
                }


            }

        }

    }

    public void destroy() {


        scoreBoard.destroy();

        grapMsg.destroy();

        scoreTxt.destroy();

        bg.destroy();

        //Unload ONLY assets used in this screens
        BunchTextureLoader.unloadTextures( BunchTextureLoader.GAME_OVER_SCREEN_TEXTURES_PATH);


    }



}
