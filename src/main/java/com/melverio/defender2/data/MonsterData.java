package com.melverio.defender2.data;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.R;
import com.melverio.game.opengl.Bitmap;

/**
 * The monsters: 0 soldier, 1 shield, 2 wolf, 3 giant (the ones that come at random), 4 general and
 * 5 king (bosses), 6 devil (throws fireballs).
 */
public class MonsterData {

	public static final int[] HP = { 30, 60, 40, 120, 800, 2000, 150 };
	/** Design pixels a second. */
	public static final int[] SPEED = { 30, 25, 50, 18, 15, 12, 22 };
	/** Damage to the wall per hit. */
	public static final int[] ATTACK = { 5, 8, 6, 15, 30, 50, 20 };

	public static Bitmap[] bitmaps;

	public static void init(GLTextures textures) {
		int[] ids = { R.drawable.swz2_monster_0, R.drawable.swz2_monster_1, R.drawable.swz2_monster_2,
				R.drawable.swz2_monster_3, R.drawable.swz2_monster_4, R.drawable.swz2_monster_5, R.drawable.swz2_monster_6 };
		bitmaps = new Bitmap[ids.length];
		for (int i = 0; i < ids.length; i++) {
			bitmaps[i] = new Bitmap(textures, ids[i]);
		}
	}
}
