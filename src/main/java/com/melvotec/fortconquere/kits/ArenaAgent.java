package com.melvotec.fortconquere.kits;

import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;

import java.util.ArrayList;

/**
 * Talks to the arena server: a request for a rival is answered, off the update thread, with the
 * rival's level, name and cards, or with an error code, both handed to the arena scene.
 */
public class ArenaAgent {
	private static ArenaAgent sInstance;

	public static ArenaAgent getInstance() {
		if (sInstance == null) {
			sInstance = new ArenaAgent();
		}
		return sInstance;
	}

	/** Asks for a rival at the player's level. */
	public void requestBattle() {
		requestBattle(Player.getPlayerLevel());
	}

	/**
	 * The answer reads "level;name;card;card...", each card a record as Card.fromRecord reads it.
	 */
	public void requestBattle(final int level) {
		new Thread() {
			@Override
			public void run() {
				try {
					String[] answer = ArenaServer.request(level).split(";");
					ArrayList<Card> cards = new ArrayList<Card>();
					for (int i = 2; i < answer.length; i++) {
						cards.add(Card.fromRecord(answer[i], false));
					}
					GameActivity.mArenaScene.receiveNetworkData(Integer.parseInt(answer[0]), answer[1], cards);
				} catch (ArenaServer.ServerError e) {
					GameActivity.mArenaScene.receiveNetworkError(e.code);
				}
			}
		}.start();
	}
}
