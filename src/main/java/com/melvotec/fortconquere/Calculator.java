package com.melvotec.fortconquere;

import com.melvotec.fortconquere.units.Card;

/**
 * Prices worked out from cards.
 */
public class Calculator {
	/** Evolving costs twice what the three cards would sell for. */
	public static int evolveCoin(Card head, Card chest, Card limbs) {
		return 2 * (head.getRecycleValue() + chest.getRecycleValue() + limbs.getRecycleValue());
	}
}
