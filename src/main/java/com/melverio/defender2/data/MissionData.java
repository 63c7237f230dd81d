package com.melverio.defender2.data;

import com.melverio.defender2.Param;

/**
 * The waves of each offline stage and the opening pace of each online battle level.
 */
public class MissionData {

	/**
	 * One stage. Section 0 gives the type and spacing of the monsters that come between the
	 * formations; sections 1 on are formations of monsterNum monsters, starting at time[i].
	 */
	public static class SigMission {
		public int totalSection;
		/** Seconds from the battle's start. */
		public int[] time;
		public int[] monsterNum;
		/** A monster type, -1 for the previous section's type, -10 for a random one. */
		public int[] monsterType;
		/** Milliseconds between the monsters of section 0. */
		public int[] frequency;
		/** Seconds the stage's sections take. */
		public int totalTime;
	}

	/** An online battle level: the first formations' size and the first gap between monsters (ms). */
	public static class SigBattleMission {
		public int formNumOrigin;
		public float timeOrigin;
	}

	/** The online levels run from 1 to 15. */
	private static SigBattleMission[] _battles;

	public static void init() {
		_battles = new SigBattleMission[16];
		for (int lv = 0; lv < _battles.length; lv++) {
			SigBattleMission bt = new SigBattleMission();
			bt.formNumOrigin = 3 + lv / 2;
			bt.timeOrigin = Math.max(1000, 3000 - lv * 130);
			_battles[lv] = bt;
		}
	}

	/**
	 * The stage Param.stage: eight formations ten seconds apart, growing with the stage, every
	 * third one of the same type as the one before; the monsters between them come faster as the
	 * stages go on.
	 */
	public static SigMission getMission() {
		int stage = Param.stage;
		SigMission m = new SigMission();
		m.totalSection = 9;
		m.time = new int[m.totalSection];
		m.monsterNum = new int[m.totalSection];
		m.monsterType = new int[m.totalSection];
		m.frequency = new int[m.totalSection];
		for (int i = 0; i < m.totalSection; i++) {
			m.time[i] = i == 0 ? 0 : i * 10;
			m.monsterNum[i] = i == 0 ? 0 : 3 + stage / 4 + i / 3;
			m.monsterType[i] = i % 3 == 0 && i > 0 ? -1 : -10;
			m.frequency[i] = Math.max(1200, 4000 - stage * 40);
		}
		m.totalTime = m.time[m.totalSection - 1] + 10;
		return m;
	}

	public static SigBattleMission getBattleMission(int btLevel) {
		return _battles[btLevel];
	}
}
