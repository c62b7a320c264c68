/*
 * Runs one round of the cockroach-smashing game with a 60-second clock and 30 shots, where each
 * touch spends a shot and kills every cockroach under the bat. onTouchEvent only records the touch
 * position and a pressed flag. update is called each frame with the elapsed time; it consumes that
 * flag, advances the timer, cockroaches, bat, bonus popup and fading corpses, and sets isGameOver
 * when time or shots run out. After game over, update counts down a one-second delay and then sets
 * isGameOverAnnounced, which the caller reads along with paused, isPauseButtonPressed, score and
 * gameOverCause.
 */
package com.peldedex.smashit.screens;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.smashit.BunchTextureLoader;
import com.peldedex.smashit.GL2GameSurfaceRenderer;
import com.peldedex.smashit.component.play.Background;
import com.peldedex.smashit.component.play.Bat;
import com.peldedex.smashit.component.play.Cockroach;
import com.peldedex.smashit.component.play.DeadCockroach;
import com.peldedex.smashit.component.screen.HelpMessage;
import com.peldedex.smashit.component.screen.InvisibleButton;
import com.peldedex.smashit.utils.DecoratedCharacterView;
import com.peldedex.smashit.utils.DecoratedCharacterViewAnimator;
import com.peldedex.smashit.utils.Tween;

import java.util.ArrayList;

public class PlayScreen extends Window {
    private static final String TAG = "PlayScreen";
    private GL2GameSurfaceRenderer renderer;
    /**
     * Set from outside; the next update turns it into a HelpMessage and clears it, so the help
     * appears once per request.
     */
    public boolean toShowHelp;
    public boolean paused;
    public boolean touchEnabled;
    /**
     * Touch position in game coordinates and a pressed flag, both set on ACTION_DOWN; update
     * clears the flag when it fires a shot.
     */
    private PointF thumbPosition;
    private boolean thumbPressed;
    private Background bg;
    /**
     * Last cockroach created; draw treats a non-null value as the sign that the list has been
     * filled.
     */
    private Cockroach cockroach;
    /**
     * Last corpse created; update only ages the corpse list once this is non-null.
     */
    private DeadCockroach deadCockroach;
    private Bat bat;
    /**
     * Seconds left, reduced by tpf each unpaused frame.
     */
    private float timeRemaining;
    private DecoratedCharacterView timer;
    private String timeStr;
    public DecoratedCharacterView scoreBoard;
    private DecoratedCharacterView shotBoard;
    private DecoratedCharacterView bonus;
    /**
     * Drives the bonus popup's y position and alpha; null while no popup is showing.
     */
    private Tween bonusMove;
    private int shot; // number of shot allowed
    private String shotStr;
    public int score;
    public static int GAME_OVER_CAUSE_OUT_OF_TIME = 1;
    public static int GAME_OVER_CAUSE_OUT_OF_SHOT = 0;
    /**
     * One of the two GAME_OVER_CAUSE values, set just before gameOver is called.
     */
    public int gameOverCause;
    private HelpMessage helpMessage;
    private ArrayList<Cockroach> cockroachList;
    private ArrayList<DeadCockroach> deadCockroachList;
    private InvisibleButton pauseButton;
    public boolean isPauseButtonPressed;
    /**
     * Seconds left in the delay between game over and isGameOverAnnounced.
     */
    private float gameOverProcessTime;
    private boolean isGameOverAnimationGoing;
    public boolean isGameOver;
    public boolean isGameOverAnnounced; // indicate whether game over dialog animation is complete
    private DecoratedCharacterViewAnimator scoreAnimator;

    /**
     * The constructor and refreshTexture both call this before any component binds its textures.
     */
    private void loadTexture() {
        BunchTextureLoader.loadTextures(BunchTextureLoader.PLAY_SCREEN_TEXTURES_PATH);
    }

    /**
     * Reloads the bundle, then has each live component re-fetch its texture; the bonus and help
     * message exist only while shown, hence their null checks.
     */
    @Override
    public void refreshTexture() {
        loadTexture();
        bg.refreshTexture();
        for (int i = 0; i < cockroachList.size(); i++)
            cockroachList.get(i).refreshTexture();
        if (bat != null)
            bat.refreshTexture();
        for (int i = 0; i < deadCockroachList.size(); i++)
            deadCockroachList.get(i).refreshTexture();
        if (bonus != null)
            bonus.refreshTexture();
        if (helpMessage != null)
            helpMessage.refreshTexture();
        timer.refreshTexture();
        shotBoard.refreshTexture();
        scoreBoard.refreshTexture();
    }
    
    /**
     * Textures are loaded before any sprite is built; then 15 cockroaches are spawned and the
     * three counters and an 80x80 pause area at the top edge are laid out.
     */
    public PlayScreen(GL2GameSurfaceRenderer renderer) {
        this.cockroachList = new ArrayList<Cockroach>();
        this.deadCockroachList = new ArrayList<DeadCockroach>();
        this.touchEnabled = false;
        this.thumbPosition = new PointF();
        this.thumbPressed = false;
        this.toShowHelp = false;
        this.paused = false;
        this.timeRemaining = 60;
        this.timeStr = "";
        this.shot = 30;
        this.shotStr = "";
        this.gameOverProcessTime = 1.0f;
        this.isGameOverAnimationGoing = false;
        this.isGameOver = false;
        this.isGameOverAnnounced = false;

        this.renderer = renderer;

        loadTexture();
        bg = new Background(renderer, new PointF(0,0), "img/play_screen/play_screen_bg.png", new PointF(1024, 1024), new PointF(GL2GameSurfaceRenderer.GAME_SCREEN_WIDTH, GL2GameSurfaceRenderer.GAME_SCREEN_HEIGHT));

        touchEnabled = true;

        bat = new Bat(renderer, new PointF(200, 500));

        createCockroach(15);

        timer = new DecoratedCharacterView(335, 17,
                "01:00", "0123456789:", "img/common/number_sprite_play.png", 512, 64, 30, 35, DecoratedCharacterView.ALIGN_LEFT, DecoratedCharacterView.ALIGN_TOP);
        scoreBoard = new DecoratedCharacterView(155, 17,
                "0", "0123456789", "img/common/number_sprite_play.png", 512, 64, 30, 35, DecoratedCharacterView.ALIGN_LEFT, DecoratedCharacterView.ALIGN_TOP);
        shotBoard = new DecoratedCharacterView(125, 67,
                shot+"", "0123456789", "img/common/number_sprite_play.png", 512, 64, 30, 35, DecoratedCharacterView.ALIGN_LEFT, DecoratedCharacterView.ALIGN_TOP);
        pauseButton = new InvisibleButton(new PointF(460, 0), new PointF(80, 80));

        scoreAnimator = new DecoratedCharacterViewAnimator(scoreBoard, 0);
    }


    /**
     * Unlike the pause-button path in update, resume and pause leave isPauseButtonPressed alone.
     */
    public void resume() {
        paused = false;
        touchEnabled = true;
    }

    public void pause() {
        paused = true;
        touchEnabled = false;
    }

    /**
     * Appends n new cockroaches; the cockroach field ends up holding the last one.
     */
    private void createCockroach(int n) {
        for(int i = 0; i < n; i++) {
            cockroach = new Cockroach(renderer);
            cockroachList.add(cockroach);
        }
    }

    @Override
    public void update(float tpf) {
        if (toShowHelp) {
            toShowHelp = false;
            helpMessage = new HelpMessage(renderer, new PointF(200, 200));
        }

        if (!isGameOver) {
            if (!paused) {

                // A release on the pause area, recorded by onTouchEvent, pauses the game from
                // inside the frame. The rest of this frame still runs, and later frames skip all
                // of this until resume.
                if (pauseButton.isTouched) {
                    pauseButton.update();
                    renderer.soundManager.playSound(renderer.soundManager.buttonSoundID);
                    paused = true;
                    isPauseButtonPressed = true;
                    touchEnabled = false;
                }
                timeRemaining -= tpf;
                // Whole seconds left, rounded up: 75.4 left gives 76, min 1 and sec 16, so
                // "1:16", and 59.5 gives "1:00". Seconds below 10 get a leading zero.
                if (timeRemaining > 0) {
                    long intTime = (long)Math.ceil(timeRemaining);
                    long min = intTime / 60;
                    long sec = intTime % 60;
                    timeStr = min + ":" + (sec > 9 ? sec : ("0"+sec));
                }
                else {
                    // Running out of time ends the game, but the rest of this frame still runs.
                    timeStr = "0:00";
                    gameOverCause = GAME_OVER_CAUSE_OUT_OF_TIME;
                    gameOver();
                }
                // The tick plays only when the shown text changes, so about once per second rather
                // than every frame.
                if (!timeStr.equals(timer.value)) {
                    renderer.soundManager.playSound(renderer.soundManager.tickSoundID);
                    timer.setValue(timeStr);
                }
                scoreAnimator.update();
                scoreAnimator.setValue(score);


                for(int i = 0; i < cockroachList.size(); i++)
                    cockroachList.get(i).update(tpf);

                bat.update();

                // Fires only for a pending touch with shots left, and only outside the pause
                // button area, since a press there is also recorded as a touch.
                if (thumbPressed && shot > 0 && !pauseButton.getArea().contains(thumbPosition.x, thumbPosition.y)) {
                    thumbPressed = false;
                    shot--;

                    // The first shot dismisses the help message.
                    if (helpMessage != null) {
                        helpMessage.destroy();
                        helpMessage = null;
                    }

                    bat.activate();
                    bat.alpha = 1.0f;
                    // Places the bat's corner 50 left of and 55 above the touch, matching the
                    // 100x110 hit box tested below.
                    bat.setPos(new PointF(thumbPosition.x - 50, thumbPosition.y - 55));

                    renderer.soundManager.playSound(renderer.soundManager.hitSoundID);

                    // every cockroach overlapping the bat area is hit
                    int hits = 0;
                    Cockroach c;
                    for(int i = 0; i < cockroachList.size(); i++) {
                        c = cockroachList.get(i);
                        // Overlap test between the cockroach's box, centred on its position, and
                        // the box around the touch. A cockroach at x 300 with width 60 spans
                        // 270..330, so a touch at x 360, whose box spans 310..410, hits it.
                        if(
                                c.position.x + c.width/2 > thumbPosition.x - 50 &&
                                        c.position.x - c.width/2 < thumbPosition.x + 50 &&
                                        c.position.y + c.height/2 > thumbPosition.y - 55 &&
                                        c.position.y - c.height/2 < thumbPosition.y + 55
                                ) {
                            score += 5;
                            deadCockroach = new DeadCockroach(renderer);
                            deadCockroach.position.x = c.position.x;
                            deadCockroach.position.y = c.position.y;
                            deadCockroach.rotation = c.rotation;
                            deadCockroachList.add(deadCockroach);
                            hits++;

                            c.destroy();
                            // Removal shifts later items down, so i-- revisits this index. The 10
                            // cockroaches added once 5 or fewer remain go to the end of the list
                            // and are tested against this same shot.
                            cockroachList.remove(i);
                            if (cockroachList.size() <= 5)
                                createCockroach(10);
                            i--;
                        }
                    }
                    scoreAnimator.setValue(score);

                    // Each extra kill in one shot refunds a shot and shows "+n": three kills show
                    // "+2" and add 2 shots back after the one spent.
                    if(hits > 1) {
                        bonus = new DecoratedCharacterView(thumbPosition.x - 50, thumbPosition.y - 80,
                                "+" + (hits - 1), "0123456789:+", "img/common/number_sprite_bonus.png", 512, 64, 30, 40, DecoratedCharacterView.ALIGN_LEFT, DecoratedCharacterView.ALIGN_TOP);
                        // The popup rises from 50 to 150 above the touch while its alpha fades
                        // from 1 to 0 over a duration of 1000.
                        float[] from = {thumbPosition.y - 50, 1};
                        float[] to = {thumbPosition.y - 150, 0};
                        bonusMove = new Tween(from, to, 1000, Tween.TYPE_NORMAL);
                        shot += hits - 1;
                    }
                }
                shotStr = shot+"";
                shotBoard.setValue(shotStr);

                // The popup follows the tween each frame and is torn down once the motion
                // finishes.
                if (bonusMove != null) {
                    bonusMove.update();
                    bonus.setY(bonusMove.positions[0]);
                    bonus.setAlpha(bonusMove.positions[1]);
                    if (bonusMove.isMotionFinished) {
                        bonusMove = null;
                        bonus.destroy();
                        bonus = null;
                    }
                }


                // Corpses age each frame and are removed once faded out, with i-- for the same
                // index shift as above.
                if (deadCockroach != null) {
                    for (int i = 0; i < deadCockroachList.size(); i++) {
                        DeadCockroach dead = deadCockroachList.get(i);
                        dead.update();
                        if (dead.fadedOut) {
                            dead.destroy();
                            deadCockroachList.remove(i);
                            i--;
                        }
                    }
                }

                // Checked after the bonus refund, so a last shot that kills two or more
                // cockroaches keeps the game going.
                if(shot == 0) {
                    gameOverCause = GAME_OVER_CAUSE_OUT_OF_SHOT;
                    gameOver();
                }
            }
        }
        else {
            // After game over, only the one-second delay runs; cockroaches, timer and shots no
            // longer advance.
            if (isGameOverAnimationGoing) {
                Log.d(TAG, "isGameOverAnimationGoing");
                gameOverProcessTime -= tpf;
                if (gameOverProcessTime <= 0) {
                    isGameOverAnimationGoing = false;
                    completeGameOverProcess();
                }
            }
        }
    }

    /**
     * Stops input and starts the one-second delay; completeGameOverProcess later sets
     * isGameOverAnnounced.
     */
    private void gameOver() {
        isGameOver = true;
        touchEnabled = false;
        gameOverProcessTime = 1.0f;
        isGameOverAnimationGoing = true;
    }

    private void completeGameOverProcess() {
        isGameOverAnnounced = true;
    }

    /**
     * Back to front: background, live cockroaches, corpses, help, bat, counters, and the bonus
     * popup on top.
     */
    @Override
	public void draw(GL2GameSurfaceRenderer renderer) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(renderer.iAlpha, 1f);

        bg.draw(renderer);

        if (cockroach != null) {
            for(int i = 0; i < cockroachList.size(); i++) {
                cockroachList.get(i).draw(renderer);
            }
        }

        for(int i = 0; i < deadCockroachList.size(); i++) {
            deadCockroachList.get(i).draw(renderer);
        }

        if(helpMessage != null)
            helpMessage.draw(renderer);

        if (bat.isActive)
            bat.draw(renderer);

        shotBoard.draw(renderer);
        timer.draw(renderer);
        scoreBoard.draw(renderer);

        if (bonus != null) {
            bonus.draw(renderer);
        }

    }

    /**
     * A press stores the scaled position for the next update to fire a shot, and a release is
     * passed to the pause button.
     */
    @Override
    public void onTouchEvent(MotionEvent e) {
        if (touchEnabled) {
            PointF scaledTouchLocation = renderer.getScaledTouchLocation(e.getX(), e.getY());
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    thumbPosition = scaledTouchLocation;
                    thumbPressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    pauseButton.onTouch(scaledTouchLocation);
            }
        }
    }

    /**
     * Releases the play-screen texture bundle.
     */
    @Override
    public void destroy() {
        BunchTextureLoader.unloadTextures(BunchTextureLoader.PLAY_SCREEN_TEXTURES_PATH);
    }
}
