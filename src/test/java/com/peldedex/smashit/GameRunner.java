package com.peldedex.smashit;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.peldedex.smashit.component.play.Cockroach;
import com.peldedex.smashit.component.screen.OnOffButton;
import com.peldedex.smashit.screens.GameOverScreen;
import com.peldedex.smashit.screens.PlayScreen;
import com.peldedex.smashit.screens.SettingPopupScreen;
import com.peldedex.smashit.utils.DecoratedCharacterView;
import com.peldedex.smashit.utils.TextureLoader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: launches GameActivity (created, resumed, focused), does what
 * Android's GL thread does (surface created, surface changed with the GL view's size, onDrawFrame
 * at the renderer's own pace) and passes taps, the back key and the trip to the background to the
 * activity. Run as the start command, it takes commands one a line from the file named by the
 * system property commands, or from standard input when that is - or unset:
 * tap X Y (view pixels), back, wait SECONDS, background, foreground.
 */
public class GameRunner {
    private static final String[] SCREENS = {null, "startScreen", "creditScreen", "playScreen", "gameoverScreen"};
    private static final String[] SCREEN_NAMES = {"none", "start", "credits", "play", "game over"};
    private static final String[] POPUPS = {null, "pauseScreen", "progressPopup", "messagePopup", "exitScreen", "settingPopupScreen"};
    private static final String[] POPUP_NAMES = {"none", "pause", "progress", "message", "exit", "settings"};

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final GL2GameSurfaceRenderer renderer;

    public GameRunner() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        renderer = get(activity, "renderer");
        surfaceCreated();
    }

    public void surfaceCreated() {
        View view = get(activity, "glSurfaceView");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void waitSeconds(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            frames(1);
        }
    }

    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A tap and the frame that acts on it.
     */
    public void tapFrame(float x, float y) {
        tap(x, y);
        frames(1);
    }

    public void backFrame() {
        back();
        frames(1);
    }

    /**
     * The window loses focus, the activity pauses and stops, and its GL surface goes.
     */
    public void background() {
        controller.windowFocusChanged(false).pause().stop();
        GLSurfaceView view = get(activity, "glSurfaceView");
        view.surfaceDestroyed(view.getHolder());
    }

    /**
     * The activity comes back with a new GL surface and focus.
     */
    public void foreground() {
        controller.restart().resume();
        surfaceCreated();
        controller.windowFocusChanged(true);
    }

    public String banner() {
        View adView = get(activity, "adView");
        if (adView.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        int gravity = ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity;
        return (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top" : "bottom";
    }

    /**
     * The screen object that the renderer runs now, or null before the first frame.
     */
    public Object screen() {
        String name = SCREENS[(Integer) get(renderer, "screenIndex")];
        return name == null ? null : get(renderer, name);
    }

    /**
     * The popup object that the renderer runs now, or null when none is up.
     */
    public Object popup() {
        String name = POPUPS[(Integer) get(renderer, "popupIndex")];
        return name == null ? null : get(renderer, name);
    }

    /**
     * What the game shows now, read from its own objects: the screen and the popup; on the play
     * screen its timer, score and shot boards, the bonus while it shows and, on a second line, the
     * live cockroaches in whole game units; on the game-over screen its score and cause; on the
     * setting popup the sound button.
     */
    public String shows() {
        Object screen = screen(), popup = popup();
        StringBuilder s = new StringBuilder("  screen: ")
                .append(SCREEN_NAMES[(Integer) get(renderer, "screenIndex")]);
        if (screen instanceof PlayScreen) {
            s.append(" (time ").append(board(screen, "timer")).append(", score ").append(board(screen, "scoreBoard"))
                    .append(", shots ").append(board(screen, "shotBoard"));
            if (get(screen, "bonus") != null) {
                s.append(", bonus ").append(board(screen, "bonus"));
            }
            s.append(')');
        } else if (screen instanceof GameOverScreen) {
            String image = get(get(screen, "grapMsg"), "imgPath");
            s.append(" (score ").append(board(screen, "scoreBoard"))
                    .append(image.endsWith("out_of_shot.png") ? ", out of shots)" : ", out of time)");
        }
        s.append(", popup: ").append(POPUP_NAMES[(Integer) get(renderer, "popupIndex")]);
        if (popup instanceof SettingPopupScreen) {
            s.append(((OnOffButton) get(popup, "soundButton")).getIsOn() ? " (sound on)" : " (sound off)");
        }
        if (screen instanceof PlayScreen) {
            s.append("\n  cockroaches at");
            for (Cockroach c : GameRunner.<List<Cockroach>>get(screen, "cockroachList")) {
                s.append(' ').append(Math.round(c.position.x)).append(',').append(Math.round(c.position.y));
            }
        }
        return s.toString();
    }

    /**
     * The text that a screen's number board shows.
     */
    public static String board(Object screen, String name) {
        return GameRunner.<DecoratedCharacterView>get(screen, name).value;
    }

    @SuppressWarnings("unchecked")
    public static Set<String> loadedTextures() {
        try {
            Field f = TextureLoader.class.getDeclaredField("assetTextures");
            f.setAccessible(true);
            return ((Map<String, Integer>) f.get(null)).keySet();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public ShadowSoundPool soundPool() {
        return shadowOf((SoundPool) get(renderer.soundManager, "soundPool"));
    }

    public void run(String command) {
        String[] words = command.trim().split("\\s+");
        switch (words[0]) {
            case "tap": tap(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
            case "back": back(); break;
            case "wait": waitSeconds(Double.parseDouble(words[1])); break;
            case "background": background(); break;
            case "foreground": foreground(); break;
            default: throw new IllegalArgumentException("unknown command: " + command);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) {
        try {
            return (T) field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The start command: runs the game under Robolectric on the commands given.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void play() throws Exception {
            ShadowLog.stream = System.out;
            String source = System.getProperty("commands", "-");
            GameRunner game = new GameRunner();
            View view = get(game.activity, "glSurfaceView");
            System.out.println("> started, GL view " + view.getWidth() + "x" + view.getHeight()
                    + ", banner: " + game.banner());
            System.out.println(game.shows());
            try (BufferedReader in = new BufferedReader(source.equals("-")
                    ? new InputStreamReader(System.in) : new FileReader(source))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.trim().isEmpty()) continue;
                    game.run(line);
                    System.out.println("> " + line.trim() + (game.activity.isFinishing()
                            ? ", finished" : "") + ", banner: " + game.banner());
                    System.out.println(game.shows());
                }
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
