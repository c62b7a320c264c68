/*
 * Robolectric tests of the settings popup, each starting from openSettings, which draws the first
 * frame and taps the popup open. They cover turning sound off and having it stay off in a fresh
 * GameRunner, the background track's MediaPlayer from start to release, back and credits, and the
 * privacy link's browser intent.
 */
package com.peldedex.smashit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.peldedex.smashit.screens.CreditScreen;
import com.peldedex.smashit.screens.SettingPopupScreen;
import com.peldedex.smashit.screens.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private GameRunner game;

    @Before
    public void openSettings() {
        game = new GameRunner();
        game.frames(1);
        // Tapping (270, 886) on the start screen opens the popup; the assertion makes every test
        // start with it shown.
        game.tapFrame(270, 886);
        assertTrue(game.popup() instanceof SettingPopupScreen);
    }

    @Test
    public void soundOffSilencesEffectsAndStaysOffOnTheNextLaunch() {
        game.tapFrame(330, 450);
        assertFalse(game.renderer.dataSource.getIsSoundOn());
        // Drops earlier playbacks so the check below sees only sounds from the closing tap.
        game.soundPool().clearPlayed();
        game.tapFrame(482, 381);
        assertNull(game.popup());
        assertFalse(game.soundPool().wasResourcePlayed(R.raw.button_sound));

        game.renderer.dataSource.setIsBackGroundSoundOn(false);
        // The activity is torn down before a second runner is built, so the false flags read next
        // show the settings outlive the activity.
        game.controller.pause().stop().destroy();
        game = new GameRunner();
        assertFalse(game.renderer.dataSource.getIsSoundOn());
        assertFalse(game.renderer.dataSource.getIsBackGroundSoundOn());
        game.frames(1);
        // This tap starts play and the later tap at (270, 480) lands in the field; no button,
        // hitting or tick sound may play in either.
        game.tap(275, 485);
        game.frames(2);
        game.tapFrame(270, 480);
        assertFalse(game.soundPool().wasResourcePlayed(R.raw.button_sound));
        assertFalse(game.soundPool().wasResourcePlayed(R.raw.hitting_sound));
        assertFalse(game.soundPool().wasResourcePlayed(R.raw.tick_sound));
    }

    @Test
    public void backgroundTrackPlaysOnTheFirstStartAndIsReleasedAfterAStop() {
        String track = "android.resource://" + game.activity.getPackageName() + "/" + R.raw.button_sound;
        // Robolectric's MediaPlayer shadow only accepts a data source with registered MediaInfo,
        // here 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // One-element array so the create listener lambda can hand back the player it is given.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        SoundManager sound = game.renderer.soundManager;
        sound.loadBackgroundSound(R.raw.button_sound);
        sound.startBGSound();
        assertTrue(player[0].isPlaying());
        sound.stopBGSound();
        sound.unloadBGSound();
        // END is the state a MediaPlayer reaches after release, so unloadBGSound must release the
        // player, not only stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void backClosesAndCreditsOpenTheCreditScreen() {
        game.backFrame();
        assertNull(game.popup());
        StartScreen start = (StartScreen) game.screen();
        assertTrue(start.touchEnabled);

        game.tapFrame(270, 886);
        game.tapFrame(278, 553);
        assertNull(game.popup());
        assertTrue(game.screen() instanceof CreditScreen);
    }

    @Test
    public void privacyPolicyOpensABrowserAndAMissingOneIsOnlyLogged() {
        game.tapFrame(278, 503);
        Intent browser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://studio.example/privacy.html"), browser.getData());

        // With activity checking on, startActivity throws when no activity resolves the intent; no
        // started intent and the same popup still open show the tap survives that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Object popup = game.popup();
        game.tapFrame(278, 503);
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertSame(popup, game.popup());
    }
}
