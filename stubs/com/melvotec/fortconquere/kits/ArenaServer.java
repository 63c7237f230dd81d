// Stands in for the arena's game server, which is not rebuilt: it answers a request for a rival at
// a level with a rival made up here, or fails with the error code set in sErrorCode.
package com.melvotec.fortconquere.kits;

import java.util.Random;

public class ArenaServer {
	/** 0 answers; any other value is the code the request fails with. */
	public static int sErrorCode;

	private static final Random RANDOM = new Random();

	/** "level;name;card;card...", each card "head,chest,limbs,stage,quality". */
	public static String request(int level) throws ServerError {
		if (sErrorCode != 0) {
			throw new ServerError(sErrorCode);
		}
		int rivalLevel = Math.max(1, level + RANDOM.nextInt(3) - 1);
		StringBuilder answer = new StringBuilder().append(rivalLevel).append(";勇士").append(100 + RANDOM.nextInt(900));
		int cards = Math.min(6, 3 + rivalLevel / 5);
		for (int i = 0; i < cards; i++) {
			int race = rivalLevel >= 10 && i == 0 ? 16 + RANDOM.nextInt(4)
					: RANDOM.nextInt(2) * 8 + RANDOM.nextInt(Math.min(8, 3 + rivalLevel / 3));
			answer.append(';').append(race).append(',').append(race).append(',').append(race).append(',')
					.append(rivalLevel * 5).append(',').append(RANDOM.nextInt(1 + Math.min(3, rivalLevel / 5)));
		}
		return answer.toString();
	}

	public static class ServerError extends Exception {
		public final int code;

		ServerError(int code) {
			super("arena server error " + code);
			this.code = code;
		}
	}
}
