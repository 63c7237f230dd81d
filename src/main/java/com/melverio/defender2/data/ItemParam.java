package com.melverio.defender2.data;

import com.melverio.defender2.Save;

/**
 * The player's skills (ids as SkillData's) and bows: the level each is raised to, kept in Save.
 */
public class ItemParam {

	/** The skill's level, 0 while it is not learnt. */
	public static int getLevel(int skill) {
		return Save.loadData("skill" + skill);
	}

	/** The level of bow kind 1-3 (连珠, 疾风, 幻影: 1-9) and 4 (神弓: 1), 0 while not bought; the plain bow (0) is always had. */
	public static int getBowLevel(int kind) {
		return kind == 0 ? 1 : Save.loadData("bow" + kind);
	}

	/** The equipped bow, in BowData's numbering. */
	public static int getBow() {
		int kind = Save.loadData("equip0");
		return bowId(kind, getBowLevel(kind));
	}

	/** BowData's number of a bow kind at a level. */
	public static int bowId(int kind, int level) {
		return kind == 0 ? 0 : kind == 4 ? 28 : (kind - 1) * 9 + level;
	}
}
