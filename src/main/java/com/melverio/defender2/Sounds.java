/*
 * Builds every game sound once, when the class is first used. Each constant asks
 * AppConfig.getResId for a resource id from an R.dimen id, then passes that id and two flags to
 * Sound. ALL_SOUNDS then gathers the constants into one array.
 */
package com.melverio.defender2;

import com.kwad.sdk.R;
import com.melverio.game.sound.Sound;

/**
 * The game's sounds. Their raw resources are found through AppConfig.
 */
public class Sounds {

	/**
	 * The R.dimen ids come from several R classes, the imported one and others named in full, so
	 * each line must name the class that holds its id.
	 */
	public static final Sound BUTTON_CLICK = new Sound(AppConfig.getResId(R.dimen.compat_button_padding_vertical_material), false, false);
	public static final Sound EXP_COUNT = new Sound(AppConfig.getResId(R.dimen.ksad_fastscroll_margin), false, true);
	public static final Sound LEVEL_UP = new Sound(AppConfig.getResId(R.dimen.ksad_item_touch_helper_max_drag_scroll_per_frame), false, false);
	public static final Sound GAME_COMP = new Sound(AppConfig.getResId(R.dimen.ksad_skip_view_divider_height), true, false);
	public static final Sound GAME_OVER = new Sound(AppConfig.getResId(com.welmerel.logicbox.R.dimen.ksad_install_tips_card_margin), true, false);

	public static final Sound BUTTON_UPGRADE = new Sound(AppConfig.getResId(R.dimen.compat_control_corner_material), false, false);
	public static final Sound COVER_BGM = new Sound(AppConfig.getResId(com.valvara.comm.R.dimen.compat_notification_large_icon_max_height), true, true);
	public static final Sound GAME_BGM = new Sound(AppConfig.getResId(com.welmerel.logicbox.R.dimen.ksad_install_tips_card_height), true, true);
	public static final Sound ARROW_SHOT = new Sound(AppConfig.getResId(R.dimen.compat_button_inset_horizontal_material), false, false);
	public static final Sound MONSTER_DEAD = new Sound(AppConfig.getResId(com.welmerel.logicbox.R.dimen.ksad_reward_middle_end_card_logo_view_margin_bottom), false, false);
	public static final Sound WALL_BEHIT = new Sound(AppConfig.getResId(R.dimen.ksad_skip_view_divider_width), false, false);
	public static final Sound WALL_BROKEN = new Sound(AppConfig.getResId(R.dimen.ksad_skip_view_height), false, false);
	public static final Sound FIRE_1 = new Sound(AppConfig.getResId(R.dimen.ksad_fastscroll_minimum_range), false, false);
	public static final Sound ICE_1 = new Sound(AppConfig.getResId(R.dimen.ksad_install_tips_card_padding_left), false, false);
	public static final Sound LIGHTNING_1 = new Sound(AppConfig.getResId(R.dimen.ksad_item_touch_helper_swipe_escape_max_velocity), false, false);

	/**
	 * Static fields start in text order, so this array must stay below the constants it lists, or
	 * its slots would be null. It holds all fifteen constants in declaration order.
	 */
	public static final Sound[] ALL_SOUNDS = { BUTTON_CLICK, EXP_COUNT, LEVEL_UP, GAME_COMP, GAME_OVER, BUTTON_UPGRADE,
			COVER_BGM, GAME_BGM, ARROW_SHOT, MONSTER_DEAD, WALL_BEHIT, WALL_BROKEN, FIRE_1, ICE_1, LIGHTNING_1 };
}
