package com.melverio.defender2.data;

import com.melverio.defender2.Save;

/**
 * The player's skills (ids as SkillData's): the level each is raised to, kept in Save.
 */
public class ItemParam {

	/** The skill's level, 0 while it is not learnt. */
	public static int getLevel(int skill) {
		return Save.loadData("skill" + skill);
	}
}
