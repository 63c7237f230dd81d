package com.melverio.defender2;

import com.kwad.sdk.R;
import com.melverio.game.sound.Sound;

/**
 * The game's sounds. Their raw resources are found through AppConfig.
 */
public class Sounds {

	public static final Sound BUTTON_CLICK = new Sound(AppConfig.getResId(R.dimen.compat_button_padding_vertical_material), false, false);
	public static final Sound EXP_COUNT = new Sound(AppConfig.getResId(R.dimen.ksad_fastscroll_margin), false, true);
	public static final Sound LEVEL_UP = new Sound(AppConfig.getResId(R.dimen.ksad_item_touch_helper_max_drag_scroll_per_frame), false, false);
	public static final Sound GAME_COMP = new Sound(AppConfig.getResId(R.dimen.ksad_skip_view_divider_height), true, false);
	public static final Sound GAME_OVER = new Sound(AppConfig.getResId(com.welmerel.logicbox.R.dimen.ksad_install_tips_card_margin), true, false);

	public static final Sound[] ALL_SOUNDS = { BUTTON_CLICK, EXP_COUNT, LEVEL_UP, GAME_COMP, GAME_OVER };
}
