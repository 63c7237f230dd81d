package com.melverio.defender2.game.maingame;

import com.melverio.defender2.game.MainGame;

/**
 * A formation: monsters of one type coming in rows of three across the middle lanes, a row a
 * second.
 */
public class Formation {

	private final Monster _monster;

	public Formation(Monster monster, MainGame game) {
		_monster = monster;
	}

	/**
	 * Sends num monsters from row first on, the first row delayMs from now. Returns when its last
	 * row comes in (ms from now).
	 */
	public int addFormation(int first, int num, int type, int delayMs) {
		for (int i = 0; i < num; i++) {
			_monster.addMonster(type, delayMs + (first + i / 3) * 1000, 175 + i % 3 * 70);
		}
		return delayMs + (first + (num + 2) / 3) * 1000;
	}
}
