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
        String[] names = {null, "startScreen", "creditScreen", "playScreen", "gameoverScreen"};
        String name = names[(Integer) get(renderer, "screenIndex")];
        return name == null ? null : get(renderer, name);
    }

    /**
     * The popup object that the renderer runs now, or null when none is up.
     */
    public Object popup() {
        String[] names = {null, "pauseScreen", "progressPopup", "messagePopup", "exitScreen", "settingPopupScreen"};
        String name = names[(Integer) get(renderer, "popupIndex")];
        return name == null ? null : get(renderer, name);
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
            try (BufferedReader in = new BufferedReader(source.equals("-")
                    ? new InputStreamReader(System.in) : new FileReader(source))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.trim().isEmpty()) continue;
                    game.run(line);
                    System.out.println("> " + line.trim() + (game.activity.isFinishing()
                            ? ", finished" : "") + ", banner: " + game.banner());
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
