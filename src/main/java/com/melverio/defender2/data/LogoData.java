/*
 * Builds one Bitmap per research skill logo from GLTextures when init runs, and logos stays null
 * until then. The array index matches the skill id.
 */
package com.melverio.defender2.data;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.R;
import com.melverio.game.opengl.Bitmap;

/**
 * The logos of the 24 research skills (ids as SkillData's).
 */
public class LogoData {

	public static Bitmap[] logos;

	public static void init(GLTextures textures) {
		// The order of ids sets each index: logo_N sits at index N, so a new logo must keep this
		// order.
		int[] ids = { R.drawable.swz2_logo_0, R.drawable.swz2_logo_1, R.drawable.swz2_logo_2, R.drawable.swz2_logo_3,
				R.drawable.swz2_logo_4, R.drawable.swz2_logo_5, R.drawable.swz2_logo_6, R.drawable.swz2_logo_7,
				R.drawable.swz2_logo_8, R.drawable.swz2_logo_9, R.drawable.swz2_logo_10, R.drawable.swz2_logo_11,
				R.drawable.swz2_logo_12, R.drawable.swz2_logo_13, R.drawable.swz2_logo_14, R.drawable.swz2_logo_15,
				R.drawable.swz2_logo_16, R.drawable.swz2_logo_17, R.drawable.swz2_logo_18, R.drawable.swz2_logo_19,
				R.drawable.swz2_logo_20, R.drawable.swz2_logo_21, R.drawable.swz2_logo_22, R.drawable.swz2_logo_23 };
		// Sized from ids, so the array length follows the list and nothing else needs changing
		// when a logo is added.
		logos = new Bitmap[ids.length];
		for (int i = 0; i < ids.length; i++) {
			logos[i] = new Bitmap(textures, ids[i]);
		}
	}
}
