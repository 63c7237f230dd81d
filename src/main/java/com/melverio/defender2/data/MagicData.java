package com.melverio.defender2.data;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.R;
import com.melverio.game.opengl.Bitmap;

/**
 * The magic: skills 15-17 fire, 18-20 ice, 21-23 lightning. Their damage is SkillData's value.
 */
public class MagicData {

	/** Mana each magic costs, from skill 15 on. */
	public static final int[] MANA = { 20, 40, 80, 15, 35, 70, 25, 45, 90 };

	/** The effect of fire, ice and lightning. */
	public static Bitmap[] effects;

	public static void init(GLTextures textures) {
		effects = new Bitmap[] { new Bitmap(textures, R.drawable.swz2_magic_fire),
				new Bitmap(textures, R.drawable.swz2_magic_ice), new Bitmap(textures, R.drawable.swz2_magic_light) };
	}
}
