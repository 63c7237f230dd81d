package com.melverio.defender2.data;

/**
 * The player's experience curve.
 */
public class XpData {

	/** The xp that takes a player from this level to the next: 120 at level 1, 20 more each level. */
	public static int getMaxXp(int level) {
		return 100 + 20 * level;
	}
}
