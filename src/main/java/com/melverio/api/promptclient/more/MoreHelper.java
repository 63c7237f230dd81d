package com.melverio.api.promptclient.more;

import android.content.Context;

/**
 * The "more games" entry. The box always has other games to offer, so it is always highlighted.
 */
public class MoreHelper {

	public static boolean isMoreHighlighted(Context context) {
		return true;
	}
}
