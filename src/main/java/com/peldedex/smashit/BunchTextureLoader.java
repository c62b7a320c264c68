package com.peldedex.smashit;

import com.peldedex.smashit.utils.TextureLoader;

/**
 *	Class BunchTextureLoader holds the texture path lists of the screens and popups of this app
 */

public class BunchTextureLoader {

	private static String TAG = "BunchTextureLoader";
	/**
	 * Each array holds asset-relative paths for one screen or popup, and is meant to be passed
	 * whole to loadTextures and later to unloadTextures.
	 */
	public static final String COMMON_TEXTURES_PATH[] = {
		"img/common/transparent_cover.png",
		"img/common/number_sprite_play.png",
		"img/common/number_sprite_bonus.png",
		"img/common/number_sprite_gameover.png"
	};

	public static final String[] START_SCREEN_TEXTURES_PATH = {
			"img/start_screen/start_screen_bg.png",
			"img/start_screen/start_screen_signed_in.png",
	};

	/**
	 * Two paths share one line here, so this array holds seven entries.
	 */
	public static final String[] PLAY_SCREEN_TEXTURES_PATH = {
			"img/play_screen/play_screen_bg.png",
			"img/play_screen/bat_down.png",
			"img/play_screen/bat_up.png",
			"img/play_screen/bat_mid.png", "img/play_screen/dead_cockroach.png",
			"img/play_screen/help_message.png",
			"img/play_screen/cockroach_sprite.png",
	};

	public static final String[] PAUSE_POPUP_TEXTURES_PATH = {
			"img/pause_popup/pause_popup_bg.png",
	};
	public static final String[] EXIT_POPUP_TEXTURES_PATH = {
			"img/exit_popup/exit_popup_bg.png",
	};

	public static final String[] GAME_OVER_SCREEN_TEXTURES_PATH = {
			"img/game_over_screen/game_over_screen_bg.png",
			"img/game_over_screen/score.png",
			"img/game_over_screen/out_of_shot.png",
			"img/game_over_screen/out_of_time.png",
			"img/game_over_screen/game_over_screen_signed_bg.png",
	};

	public static final String[] SETTING_POPUP_TEXTURE_PATH = {
			"img/setting_popup/setting_popup_bg.png",
	};

	public static final String[] HELP_SCREEN_TEXTURES_PATH = {
			"img/help_screen/help_screen_bg.png",
	};

	public static final String[] CREDIT_SCREEN_TEXTURES_PATH = {
			"img/credit_screen/credit_screen_bg.png",
	};

	public static final String[] PROGRESS_POPUP_TEXTURES_PATH = {
			"img/progress_popup/progress_animation_circle.png",
	};

	public static final String[] MESSAGE_POPUP_TEXTURES_PATH = {
			"img/message_popup/message_popup_bg.png",
	};

	

	/**
	 * to load bunch of textures, just pass the paths array
	 *
	 * @param texturePathList A String array contain the paths of all textures
	 */
	public static void loadTextures(String[] texturePathList) {
		// A null array throws NullPointerException before anything loads, and an empty array loads
		// nothing. Paths are loaded in array order.
		for (int i = 0; i < texturePathList.length; i++) {
			
			TextureLoader.loadTextureFromAsset(texturePathList[i]);
		}
	}

	/**
	 * to unload bunch of textures, just pass the paths array
	 *
	 * @param texturePathList A String array contain the paths of all textures
	 */
	public static void unloadTextures(String[] texturePathList) {
		// Unloading goes by path, so pass the same array that was given to loadTextures for that
		// screen or popup.
		for (int i = 0; i < texturePathList.length; i++) {
			TextureLoader.unloadAssetTexture(texturePathList[i]);
		}
	}
	
}
